/*
 * Generic callback that is called once for each file an operation produces, receiving that file.
 */
package cn.uc.gamesdk.util;

/**
 * 文件操作（拷贝、解压）每得到一个文件时的回调
 */
public interface FileCallback<T> {
    public void onFile(T file);
}
