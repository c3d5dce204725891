package com.dradatro.android.data;

public interface StatisticsLoaderResult {
}
