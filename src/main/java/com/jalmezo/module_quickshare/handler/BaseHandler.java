package com.jalmezo.module_quickshare.handler;

import android.content.Context;
import android.net.Uri;

import com.jalmezo.module_quickshare.model.BaseShareEntity;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseHandler {

    public abstract boolean match(@NotNull String mimeType);

    @Nullable
    public abstract BaseShareEntity handle(@Nullable Uri path, @NotNull String mimeType, @NotNull Context context) throws IOException;

}
