package com.dradatro.android.common.data;

public class AppBrandableElement {
}
