// Stand-in for the analytics library's CustomVar: the kinds of custom variable used.
package com.atinternet.tracker;

public class CustomVar {

    public enum CustomVarType { App }
}
