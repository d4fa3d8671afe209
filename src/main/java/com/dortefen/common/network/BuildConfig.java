package com.dortefen.common.network;

public final class BuildConfig {
}
