/*
 * A plain mutable holder with no logic. Nothing checks or copies its fields, so any field left
 * unset is still null when read.
 */
package com.rallenex.telrorex;

import android.content.Context;

import download.Platform;

/**
 * What MTApp gathers before it builds the download component: x the context, y the connection
 * (call factory) downloads are fetched with, z the platform that delivers listener calls. All
 * start null.
 */
public final class DownloadStorageBuilder {
    public Context x;
    public Object y;
    public Platform z;
}
