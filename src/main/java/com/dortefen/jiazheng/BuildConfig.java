package com.dortefen.jiazheng;

public final class BuildConfig {

}
