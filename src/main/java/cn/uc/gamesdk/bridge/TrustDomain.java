/*
 * Static, so there is one mutable list of trusted domain strings for the whole process; it starts
 * empty.
 */
package cn.uc.gamesdk.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 可信域名列表，由初始化时的系统配置（trustDomain）填充
 */
public class TrustDomain {
	public static List<String> trustDomainList = new ArrayList<String>();
}
