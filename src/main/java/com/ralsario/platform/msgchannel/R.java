package com.ralsario.platform.msgchannel;

public final class R {}
