/*
 * Turns text that was GZIP-compressed and then Base64-encoded back into a UTF-8 string, and also
 * holds a method that prints fixed text to standard output. decompressString inflates the bytes
 * into memory and closes every stream in finally. Each close has its own try, so one failed close
 * does not skip the others.
 */
package com.ew.commonlogsdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    /**
     * Prints two fixed Chinese text lines to standard output; args is not read.
     */
    public static void printReport(String[] args) throws IOException {
        System.out.println("在ACK集群中的机器运行Nginx服务器应用作为在线服务，与视频解码应用FFmpeg混部。其中，标识Nginx Pod的QoS等级为高优先级延迟敏感型LS（Latency Sensitive），标识FFmpeg Pod的QoS等级为低优先级BE（Best Effort）。本文将对比在不同混部配置下，Nginx应用表现的性能差异。在ACK集群中的机器运行Nginx服务器应用作为在线服务，与视频解码应用FFmpeg混部。其中，标识Nginx Pod的QoS等级为高优先级延迟敏感型LS（Latency Sensitive），标识FFmpeg Pod的QoS等级为低优先级BE（Best Effort）。本文将对比在不同混部配置下，Nginx应用表现的性能差异。在ACK集群中的机器运行Nginx服务器应用作为在线服务，与视频解码应用FFmpeg混部。其中，标识Nginx Pod的QoS等级为高优先级延迟敏感型LS（Latency Sensitive），标识FFmpeg Pod的QoS等级为低优先级BE（Best Effort）。本文将对比在不同混部配置下，Nginx应用表现的性能差异。在ACK集群中的机器运行Nginx服务器应用作为在线服务，与视频解码应用FFmpeg混部。其中，标识Nginx Pod的QoS等级为高优先级延迟敏感型LS（Latency Sensitive），标识FFmpeg Pod的QoS等级为低优先级BE（Best Effort）。本文将对比在不同混部配置下，Nginx应用表现的性能差异。在ACK集群中的机器运行Nginx服务器应用作为在线服务，与视频解码应用FFmpeg混部。其中，标识Nginx Pod的QoS等级为高优先级延迟敏感型LS（Latency Sensitive），标识FFmpeg Pod的QoS等级为低优先级BE（Best Effort）。本文将对比在不同混部配置下，Nginx应用表现的性能差异。");
        System.out.println("在ACK集群中的机器");
    }

    /**
     * Base64 解码后再以 GZIP 解压，按 UTF-8 返回字符串
     */
    public static String decompressString(String str) throws IOException {
        // Null and empty input come back unchanged without decoding. Data that is not valid GZIP
        // raises an IOException that reaches the caller, since only errors from closing are
        // caught.
        if (str == null || "".equals(str)) {
            return str;
        }
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream ginzip = null;
        String decompressed = null;
        try {
            byte[] compress = Base64Util.decode(str.toCharArray());
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(compress);
            ginzip = new GZIPInputStream(in);
            // Copies in chunks of up to 1024 bytes until read returns -1, so the output size is
            // not limited by the buffer. The whole result is decoded as UTF-8 only after all bytes
            // are in.
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = ginzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            decompressed = out.toString("UTF-8");
        } finally {
            try {
                if (ginzip != null) {
                    ginzip.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return decompressed;
    }
}
