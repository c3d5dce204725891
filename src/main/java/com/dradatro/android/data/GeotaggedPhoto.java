package com.dradatro.android.data;

public class GeotaggedPhoto {
}
