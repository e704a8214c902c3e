/*
 * Empty serializable holder whose fixed serialVersionUID keeps stored forms compatible.
 */
package cn.uc.gamesdk.info;

import java.io.Serializable;

/**
 * 游戏的扩展信息，作为 GameParamInfo 的一部分保存。
 */
public class ExInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ExInfo() {
	}
}
