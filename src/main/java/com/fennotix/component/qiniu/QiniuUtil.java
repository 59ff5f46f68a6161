/*
 * Wraps the Qiniu storage SDK, reading credentials, bucket, domain and optional hosts from
 * SysBusinessConfig on each call, so values replaced by load take effect without a restart.
 * Uploads go through UploadManager. Existence checks and deletes go through BucketManager batch
 * operations, whose per-item status codes are counted. call rethrows the SDK's checked exceptions
 * as unchecked ones.
 */
package com.fennotix.component.qiniu;

import static com.fennotix.common.config.SysBusinessConfig.*;

import cn.hutool.core.lang.func.Func1;
import cn.hutool.core.util.StrUtil;

import com.qiniu.storage.BucketManager;
import com.qiniu.storage.BucketManager.BatchOperations;
import com.qiniu.storage.Configuration;
import com.qiniu.storage.Region;
import com.qiniu.storage.UploadManager;
import com.qiniu.storage.model.BatchStatus;
import com.qiniu.util.Auth;

import java.util.Arrays;

/**
 * 七牛云存储：按七牛参数配置SDK(地址为空用七牛默认)，异常转为运行时异常
 */
public class QiniuUtil {

    private static Configuration config() {
        String up = getQiniuUpHost();
        // A blank upload host selects the SDK's default Configuration. Otherwise one host serves
        // as both the source and accelerated upload host, and the rs and rsf hosts come from their
        // own keys.
        return StrUtil.isBlank(up) ? new Configuration()
                : new Configuration(new Region.Builder().srcUpHost(up).accUpHost(up).rsHost(getQiniuRsHost()).rsfHost(getQiniuRsfHost()).build());
    }

    private static Auth auth() {
        return Auth.create(getQiniuAccessKey(), getQiniuSecretKey());
    }

    /** 以空间管理执行调用 */
    public static <T> T call(Func1<BucketManager, T> func) {
        // A new BucketManager is built for each call.
        return func.callWithRuntimeException(new BucketManager(auth(), config()));
    }

    /** AccessKey、SecretKey、文件空间名、文件空间域名是否都已填写 */
    public static boolean enabled() {
        return StrUtil.isAllNotBlank(getQiniuAccessKey(), getQiniuSecretKey(), getQiniuBucketFile(), getQiniuDomainFile());
    }

    /** 上传到文件空间，返回访问地址：域名/key */
    public static String upload(byte[] data, String key) {
        // Running inside call turns the SDK's checked upload exception into a runtime one. The
        // token authorizes uploading into the configured bucket.
        call(m -> new UploadManager(config()).put(data, key, auth().uploadToken(getQiniuBucketFile())));
        // Example: domain D and key a/b.png give D/a/b.png.
        return getQiniuDomainFile() + "/" + key;
    }

    /** 访问地址对应的key */
    public static String key(String url) {
        // Reverses upload's URL. A URL under a different domain comes back unchanged.
        return StrUtil.removePrefix(url, getQiniuDomainFile() + "/");
    }

    /** 访问地址的文件是否存在 */
    public static boolean exists(String url) {
        // A single stat operation, so the count is 1 only when Qiniu reports code 200 for that
        // key.
        return batch(new BatchOperations().addStatOps(getQiniuBucketFile(), key(url))) == 1;
    }

    /** 批量删除，返回删除数 */
    public static int delete(String bucket, String... keys) {
        return batch(new BatchOperations().addDeleteOp(bucket, keys));
    }

    private static int batch(BatchOperations ops) {
        // Counts the items whose status code is 200. For example, deleting three keys when one is
        // missing returns 2.
        return call(m -> (int) Arrays.stream(m.batch(ops).jsonToObject(BatchStatus[].class)).filter(s -> s.code == 200).count());
    }
}
