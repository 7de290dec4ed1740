/*
 * OkHttp interceptor that signs, encrypts and decrypts traffic for paths under ApiConfig.BASE_URL
 * that start with "cmmo-" or "zuul/cmmo-" and do not end in ".do". All other requests, and any
 * method other than GET or POST, pass through unchanged. Each signed request gets a fresh nonce, a
 * timestamp in seconds and a CheckSum from SecureDataHelp.generateChecksum hashed with SM3. GET
 * query values and non-multipart POST bodies are replaced by SM4 Base64 text under a key derived
 * from that checksum, while multipart POSTs only get headers. A response carrying a CheckSum
 * header and isEncrypt "1" has its body decrypted with a key derived from its own CheckSum.
 */
package app.scanner;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.symmetric.SymmetricDecryptor;
import cn.hutool.crypto.symmetric.SymmetricEncryptor;

import com.evledex.asr.secure.SecureDataHelp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class SignEncryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        boolean needSign = false;
        Request request = chain.request();
        // Upper-casing lets "get" or "post" reach the matching branches below.
        String method = request.method().toUpperCase();
        String urlStr = request.url().toString();

        if (urlStr.startsWith(ApiConfig.BASE_URL)) {
            // The path after the base URL decides signing: BASE_URL + "zuul/cmmo-a/list" is
            // signed, while BASE_URL + "other/x" is not.
            String api = urlStr.substring(ApiConfig.BASE_URL.length());
            if (api.startsWith("cmmo-") || api.startsWith("zuul/cmmo-")) {
                needSign = true;
            }
        }

        if(!needSign){
            return chain.proceed(chain.request());
        }

        // URLs ending in ".do" are passed through unsigned
        String requestUriStr = request.url().toString();
        // This matches only when the URL's last ".do" sits at its very end, as in ".../login.do";
        // such requests skip signing.
        if (requestUriStr.lastIndexOf(".do") == requestUriStr.length() - 3) {
        	return chain.proceed(chain.request());
        }

        if (method.equals("GET")) {
            HttpUrl.Builder urlParamsBuilder = request.url().newBuilder();
            final HttpUrl requestURL = urlParamsBuilder.build();
            // queryParameterNames is a set, so a name repeated in the query appears once here, and
            // only its first value from queryParameter enters the checksum.
            String[] queryParameterNames = requestURL.queryParameterNames().toArray(new String[]{});
            // Sorting by key makes the checksum input independent of parameter order, so both
            // ?b=2&a=1 and ?a=1&b=2 yield "12".
            Arrays.sort(queryParameterNames, new QueryKeyComparator());
            StringBuilder forCheckSum = new StringBuilder();
            for (String key : queryParameterNames) {
                String value = requestURL.queryParameter(key);
                // Values are joined with no keys or separators. A parameter without a value is
                // null, and StringBuilder appends it as the text "null".
                forCheckSum.append(value);
            }
            String ticket = "";
            String authorization = request.header("Authorization");
            // When the value contains "ticket ", the ticket is the Authorization value minus its
            // first seven characters, so "ticket abc" gives "abc"; otherwise it stays empty.
            if (authorization != null) {
                if (authorization.contains("ticket ")) {
                    ticket = authorization.substring("ticket ".length());
                }
            }
            
            String nonce = UUID.randomUUID().toString();
            // CurTime is sent in whole seconds, not milliseconds.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String checkSum = SecureDataHelp.generateChecksum(ticket, nonce, timestamp, forCheckSum.toString());
            // The SM3 hash is taken over the plaintext values. It is both sent as CheckSum and
            // passed to getSecureKeyByChecksum, so the key changes with each request's nonce and
            // timestamp.
            checkSum = SmUtil.sm3(checkSum);
            String secureKeyByChecksum = SecureDataHelp.getSecureKeyByChecksum(checkSum);
            SymmetricEncryptor encryptor = SmUtil.sm4(secureKeyByChecksum.getBytes());
            for (String key : queryParameterNames) {
                String value = requestURL.queryParameter(key);
                String encrypted = encryptor.encryptBase64(value);
                // setQueryParameter replaces every value for the name with the single encrypted
                // value. The builder still holds the original URL, so names stay as they were and
                // only values change.
                urlParamsBuilder.setQueryParameter(key, encrypted);
            }
            Request.Builder builder = request.newBuilder();
            // addHeader appends, so any headers of the same names already on the request are kept
            // alongside these.
            builder.addHeader("AppCode", SecureDataHelp.getAppCode());
            builder.addHeader("CurTime", timestamp);
            builder.addHeader("TermType", "4");
            builder.addHeader("CheckSum", checkSum);
            builder.addHeader("Nonce", nonce);
            builder.addHeader("encryptFlag", "1");
            Request build = builder.url(urlParamsBuilder.build()).build();
            Response response = chain.proceed(build);
            String resChecksum = response.header("CheckSum");
            String resIsEncrypt = response.header("isEncrypt");

            // The body is decrypted only when both headers are present and isEncrypt is exactly
            // "1"; otherwise the response is returned untouched.
            if (resChecksum != null && resIsEncrypt != null) {
                if (resIsEncrypt.equals("1")) {
                    String resSecureKey = SecureDataHelp.getSecureKeyByChecksum(resChecksum);
                    SymmetricDecryptor resDecryptor = SmUtil.sm4(resSecureKey.getBytes());
                    ResponseBody resBody = response.body();
                    if (resBody != null) {
                        // string() reads and closes the body, so both branches below must attach a
                        // fresh body or callers would find it already consumed.
                        String string = resBody.string();
                        if (string.length() != 0) {
                            byte[] decrypted = resDecryptor.decrypt(string);
                            Response.Builder responseBuilder = response.newBuilder();
                            // The decrypted bytes keep the original content type.
                            ResponseBody mediaType = ResponseBody.create(resBody.contentType(), decrypted);
                            response = responseBuilder.body(mediaType).build();
                        } else {
                            response = response.newBuilder().body(ResponseBody.create(resBody.contentType(), string)).build();
                        }
                    }
                }
            }
            return response;
        } else if (method.equals("POST")) {
            RequestBody body = request.body();
            if (body != null) {
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    String mediaType = contentType.type();
                    String subMediaType = contentType.subtype();
                    // Multipart form data is signed over an empty string and is sent with its body
                    // unchanged and unencrypted.
                    if (mediaType.equals("multipart") && subMediaType.equals("form-data")) {
                        String ticket = "";
                        String authorization = request.header("Authorization");
                        if (authorization != null) {
                            if (authorization.contains("ticket ")) {
                                ticket = authorization.substring("ticket ".length());
                            }
                        }
                        String nonce = UUID.randomUUID().toString();
                        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                        String forCheckSum = "";
                        String checkSum = SecureDataHelp.generateChecksum(ticket, nonce, timestamp, forCheckSum);
                        checkSum = SmUtil.sm3(checkSum);
                        Request.Builder headerBuilder = request.newBuilder();
                        headerBuilder.addHeader("AppCode", SecureDataHelp.getAppCode());
                        headerBuilder.addHeader("CurTime", timestamp);
                        headerBuilder.addHeader("TermType", "4");
                        headerBuilder.addHeader("CheckSum", checkSum);
                        headerBuilder.addHeader("Nonce", nonce);
                        headerBuilder.addHeader("encryptFlag", "1");
                        Request build = headerBuilder.build();
                        Response response = chain.proceed(build);
                        String resChecksum = response.header("CheckSum");
                        String resIsEncrypt = response.header("isEncrypt");

                        if (resChecksum != null && resIsEncrypt != null) {
                            if (resIsEncrypt.equals("1")) {
                                String resSecureKey = SecureDataHelp.getSecureKeyByChecksum(resChecksum);
                                SymmetricDecryptor resDecryptor = SmUtil.sm4(resSecureKey.getBytes());
                                ResponseBody resBody = response.body();
                                if (resBody != null) {
                                    String string = resBody.string();
                                    if (string.length() == 0) {
                                        return response.newBuilder().body(ResponseBody.create(resBody.contentType(), string)).build();
                                    }
                                    byte[] decrypted = resDecryptor.decrypt(string);
                                    Response.Builder responseBuilder = response.newBuilder();
                                    ResponseBody decryptedBody = ResponseBody.create(resBody.contentType(), decrypted);
                                    response = responseBuilder.body(decryptedBody).build();
                                }
                            }
                        }
                        return response;
                    }
                }
            }
            // Non-multipart bodies are copied into a buffer to become the checksum input, and a
            // null body leaves it empty. A write failure is only printed, so the request is signed
            // over "" and its body is sent as is.
            Buffer sink = new Buffer();
            if (body != null) {
                try {
                    body.writeTo(sink);
                } catch (final java.lang.Exception e) {
                    e.printStackTrace();
                }
            }

            String ticket = "";
            String authorization = request.header("Authorization");
            if (authorization != null) {
                if (authorization.contains("ticket ")) {
                    ticket = authorization.substring("ticket ".length());
                }
            }
            String nonce = UUID.randomUUID().toString();
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // readString drains the buffer and decodes it as UTF-8; an empty buffer skips that and
            // uses "".
            String forCheckSum = sink.size() != 0 ? sink.readString(StandardCharsets.UTF_8) : "";
            String checkSum = SecureDataHelp.generateChecksum(ticket, nonce, timestamp, forCheckSum);
            checkSum = SmUtil.sm3(checkSum);
            Request.Builder headerBuilder = request.newBuilder();
            headerBuilder.addHeader("AppCode", SecureDataHelp.getAppCode());
            headerBuilder.addHeader("CurTime", timestamp);
            headerBuilder.addHeader("TermType", "4");
            headerBuilder.addHeader("CheckSum", checkSum);
            headerBuilder.addHeader("Nonce", nonce);
            headerBuilder.addHeader("encryptFlag", "1");
            // Only a non-empty body is encrypted. post() swaps in the Base64 ciphertext as text
            // under the original content type.
            if (body != null && forCheckSum.length() != 0) {
                String secureKeyByChecksum = SecureDataHelp.getSecureKeyByChecksum(checkSum);

                SymmetricEncryptor encryptor = SmUtil.sm4(secureKeyByChecksum.getBytes());
                String encrypted = encryptor.encryptBase64(forCheckSum);
                headerBuilder.post(RequestBody.create(body.contentType(), encrypted));
            }
            Request request1 = headerBuilder.build();
            Response response = chain.proceed(request1);
            String resChecksum = response.header("CheckSum");
            String resIsEncrypt = response.header("isEncrypt");

            if (resChecksum != null && resIsEncrypt != null) {
                if (resIsEncrypt.equals("1")) {
                    String resSecureKey = SecureDataHelp.getSecureKeyByChecksum(resChecksum);
                    SymmetricDecryptor resDecryptor = SmUtil.sm4(resSecureKey.getBytes());
                    ResponseBody resBody = response.body();
                    if (resBody != null) {
                        String string = resBody.string();
                        // An empty body is rebuilt from the already-consumed string instead of
                        // being decrypted.
                        if (string.length() == 0) {
                            return response.newBuilder().body(ResponseBody.create(resBody.contentType(), string)).build();
                        }
                        byte[] decrypted = resDecryptor.decrypt(string);
                        Response.Builder responseBuilder = response.newBuilder();
                        ResponseBody mediaType = ResponseBody.create(resBody.contentType(), decrypted);
                        response = responseBuilder.body(mediaType).build();
                        return response;
                    }
                }
            }
            return response;
        }
        // Methods other than GET and POST reach here and go out unsigned.
        return chain.proceed(chain.request());
    }
}
