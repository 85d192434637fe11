// Stand-in for the analytics library's SetConfigCallback: told when the configuration is set.
package com.atinternet.tracker;

public interface SetConfigCallback {

    void setConfigEnd();
}
