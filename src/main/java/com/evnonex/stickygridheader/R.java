package com.evnonex.stickygridheader;

public final class R {}
