/*
 * Two-value choice between the standard and the simple dialog look.
 */
package cn.uc.gamesdk;

/**
 * SDK对话框的UI风格
 */
public enum UCUIStyle {
    STANDARD, SIMPLE
}
