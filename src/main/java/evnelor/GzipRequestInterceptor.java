package evnelor;

import com.alimm.tanx.core.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gzip 请求压缩拦截器: 对请求体进行 Gzip 压缩，减少网络传输量
 */
public final class GzipRequestInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // 不需要压缩的情况
        if (originalRequest.body() == null
                || originalRequest.header("Content-Encoding") != null) {
            // Requests without a body, or that already declare a Content-Encoding, pass through
            // unchanged.
            try {
                return chain.proceed(originalRequest);
            } catch (Exception e) {
                // 记录错误并继续抛出异常
                LogUtils.e("GzipRequestInterceptor", "Unexpected exception: " + e.getMessage());
                throw new IOException("Network connection failed: " + e.getMessage(), e);
            }
        }

        try {
            // The body is swapped for a GzipRequestBody wrapper, declared as gzip, and the method is
            // kept. originalRequest itself is not modified, so it can still be sent below.
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), new GzipRequestBody(originalRequest.body()))
                    .build();

            return chain.proceed(compressedRequest);
        } catch (Exception e) {
            // 压缩请求失败时回退到原始请求
            try {
                // Any failure of the wrapped request, network errors included, retries once with
                // the uncompressed original. A single call can therefore reach the chain twice.
                return chain.proceed(originalRequest);
            } catch (Exception fallbackException) {
                // 如果备用请求也失败，记录详细错误并抛出异常
                LogUtils.e("GzipRequestInterceptor", "Fallback also failed: " + fallbackException.getMessage());
                throw new IOException("Network request failed: " + fallbackException.getMessage(), fallbackException);
            }
        }
    }
}
