/*
 * Reports where the resource project is stored; isUsingSdCard is hard-wired to return false.
 */
package cn.uc.gamesdk.resource.update;

/**
 * 资源项目配置
 */
public class RexConf {

	/**
	 * 当前资源项目的存储位置（是否在sd卡），目前总是使用内部存储
	 */
	public static boolean isUsingSdCard() {
		return false;
	}
}
