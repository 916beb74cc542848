// Stand-in for Fast Android Networking's request priority (see AndroidNetworking); OkHttp ignores it.
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM
}
