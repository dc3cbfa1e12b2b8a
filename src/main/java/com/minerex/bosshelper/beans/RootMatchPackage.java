/*
 * Read-only holder of one package name to match against.
 */
package com.minerex.bosshelper.beans;

/**
 * 危险应用包名
 */
public class RootMatchPackage {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }

}
