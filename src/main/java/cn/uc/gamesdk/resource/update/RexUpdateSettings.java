package cn.uc.gamesdk.resource.update;

/**
 * 资源更新设置
 */
public class RexUpdateSettings {

	/** 当前下载所用的更新频率（小时），-1为不按频率的下载 */
	public static int updateFreq;
}
