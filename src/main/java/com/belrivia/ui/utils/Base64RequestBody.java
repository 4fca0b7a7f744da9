/*
 * Reads a whole file into memory; a missing or unreadable file throws IOException.
 */
package com.belrivia.ui.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 读取要以Base64发送的文件
 */
public class Base64RequestBody {

    public static byte[] readFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
