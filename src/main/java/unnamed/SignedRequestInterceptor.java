/*
 * OkHttp interceptor that signs requests bound for cmmo-saas paths under AppConfig2.baseUrl and
 * decrypts their encrypted responses. intercept sends GET requests to signAndEncryptQuery and POST
 * requests to signAndEncryptPost, unless the URL ends in .do; every other request passes through
 * unchanged. Each signer joins the Authorization ticket, a random UUID nonce, the current time in
 * seconds and the request content through SecureDataHelp.generateChecksum, then hashes the result
 * with SM3. Non-multipart bodies and query values are SM4-encrypted with a key looked up from that
 * checksum. A response marked isEncrypt=1 is SM4-decrypted with a key looked up from its own
 * CheckSum header.
 */
package unnamed;

import okhttp3.Interceptor;
import okio.Buffer;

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

/**
 * Application business: 网络请求拦截器
 */
public final class SignedRequestInterceptor implements Interceptor {

  public SignedRequestInterceptor() { }

  /**
   * Multipart form-data bodies are signed with an empty content string and sent as they are. Any
   * other body is read as UTF-8 text, signed over that text, and replaced by its Base64 SM4
   * ciphertext with the same content type.
   */
  public static Response signAndEncryptPost(Interceptor.Chain chain, Request request) throws IOException {
    RequestBody requestBody = request.body();
    MediaType mediaType = null;
    if (requestBody != null && (mediaType = requestBody.contentType()) != null) {
      StringBuilder sb = new StringBuilder();
      sb.append("mediaType:");
      sb.append(mediaType.type());
      sb.append("mediaType:");
      sb.append(mediaType.subtype());

    }
    if (requestBody != null && mediaType != null) {
      if (mediaType.type().equals("multipart")){
        if (mediaType.subtype().equals("form-data")) {

          String checkSum = "";
          String nonce = "";
          String curTime = "";
          String ticket = request.header("Authorization");
          // When the header contains "ticket ", its first seven characters are dropped, so "ticket
          // abc" is signed as "abc". A missing header or one without that word is signed with an
          // empty ticket.
          if (ticket != null && ticket.contains("ticket ")) {
            ticket = ticket.substring(7);
          } else {
            ticket = "";
          }
          nonce = UUID.randomUUID().toString();
          // Time in whole seconds from integer division, so 12345678 ms gives "12345".
          curTime = String.valueOf(System.currentTimeMillis() / 1000);

          //计算签名
          String strNewChk = SecureDataHelp.generateChecksum(ticket, nonce, curTime, "");
          checkSum = SmUtil.sm3(strNewChk);
          Request.Builder builder = request.newBuilder();
          // addHeader appends rather than replaces, so a request that already carries one of these
          // names sends both values.
          builder.addHeader("AppCode", SecureDataHelp.getAppCode());
          builder.addHeader("CurTime", curTime);
          builder.addHeader("TermType", "1");
          builder.addHeader("CheckSum", checkSum);
          builder.addHeader("Nonce", nonce);
          builder.addHeader("encryptFlag", "1");
          Request encryptedRequest = builder.build();
          Response response = chain.proceed(encryptedRequest);

          String secureCheckSum = response.header("CheckSum");
          String isEncrypt = response.header("isEncrypt");
          // Decrypts only when the server sends both a CheckSum header and isEncrypt equal to "1".
          // The key comes from the server's checksum, not from the one this request sent.
          if (secureCheckSum != null && isEncrypt != null && isEncrypt.equals("1")) {
            String encKey = SecureDataHelp.getSecureKeyByChecksum(secureCheckSum);
            SymmetricDecryptor symmetricDecryptor = SmUtil.sm4(encKey.getBytes());
            ResponseBody body = response.body();
            if (body == null) {
              return response;
            }
            String body2 = body.string();
            if (body2.length() == 0) {
              return response;
            }
            byte[] decrypted = symmetricDecryptor.decrypt(body2);

            // The decrypted bytes become a new ResponseBody that keeps the original content type.
            return response.newBuilder().body(ResponseBody.create(body.contentType(), decrypted)).build();
          }
          return response;
        }
      }
    }
    // The body is copied into a buffer so its text can be both signed and encrypted. A failure
    // while writing is only printed, and signing continues with whatever was written.
    Buffer buffer = new Buffer();
    if (requestBody != null) {
      try {
        requestBody.writeTo(buffer);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    String checkSum = "";
    String nonce = "";
    String curTime = "";
    String ticket = request.header("Authorization");
    if (ticket != null && ticket.contains("ticket ")) {
      ticket = ticket.substring(7);
    } else {
      ticket = "";
    }
    nonce = UUID.randomUUID().toString();
    curTime = String.valueOf(System.currentTimeMillis() / 1000);

    //计算签名
    String strSourceMsg = "";
    // An empty body is signed as the empty string and sent unencrypted, because the body is
    // replaced only when there is text.
    if (buffer.size() != 0) {
      strSourceMsg = buffer.readString(StandardCharsets.UTF_8);
    }
    String strNewChk = SecureDataHelp.generateChecksum(ticket, nonce, curTime, strSourceMsg);
    checkSum = SmUtil.sm3(strNewChk);
    Request.Builder builder = request.newBuilder();
    builder.addHeader("AppCode", SecureDataHelp.getAppCode());
    builder.addHeader("CurTime", curTime);
    builder.addHeader("TermType", "1");
    builder.addHeader("CheckSum", checkSum);
    builder.addHeader("Nonce", nonce);
    builder.addHeader("encryptFlag", "1");
    if (requestBody != null && strSourceMsg.length() != 0) {
      // The SM4 key is looked up from this request's own checksum. builder.post swaps in the
      // Base64 ciphertext under the original content type.
      SymmetricEncryptor symmetricEncryptor = SmUtil.sm4(SecureDataHelp.getSecureKeyByChecksum(checkSum).getBytes());
      String result = symmetricEncryptor.encryptBase64(strSourceMsg);

      builder.post(RequestBody.create(requestBody.contentType(), result));
    }

    Request encryptedRequest = builder.build();
    Response response = chain.proceed(encryptedRequest);
    String secureCheckSum = response.header("CheckSum");
    String isEncrypt = response.header("isEncrypt");
    if (secureCheckSum != null && isEncrypt != null && isEncrypt.equals("1")) {
      String encKey = SecureDataHelp.getSecureKeyByChecksum(secureCheckSum);

      SymmetricDecryptor symmetricDecryptor = SmUtil.sm4(encKey.getBytes());
      ResponseBody body = response.body();
      if (body == null) {
        return response;
      }
      String body2 = body.string();
      if (body2.length() == 0) {
        return response;
      }
      byte[] decrypted = symmetricDecryptor.decrypt(body2);

      response = response.newBuilder().body(ResponseBody.create(body.contentType(), decrypted)).build();

    }
    return response;
  }

  /**
   * Query names are sorted with StringOrderComparator, and their values are concatenated in that
   * order to form the signed content. For example, "b=2&a=1" is signed as "12" if that comparator
   * puts a before b.
   */
  public static Response signAndEncryptQuery(Interceptor.Chain chain, Request request) throws IOException {
    HttpUrl.Builder builder = request.url().newBuilder();
    // url is an unchanged snapshot used to read the plain values, while builder is kept to receive
    // the encrypted ones.
    HttpUrl url = builder.build();
    StringBuilder valueSb = new StringBuilder();
    String[] querieNames = url.queryParameterNames().toArray(new String[0]);
    Arrays.sort(querieNames, new StringOrderComparator());
    for (String sortKey : querieNames) {
      valueSb.append(url.queryParameter(sortKey));
    }

    String checkSum = "";
    String nonce = "";
    String curTime = "";
    String ticket = request.header("Authorization");
    if (ticket != null && ticket.contains("ticket ")) {
      ticket = ticket.substring(7);
    } else {
      ticket = "";
    }
    nonce = UUID.randomUUID().toString();
    curTime = String.valueOf(System.currentTimeMillis() / 1000);

    String strNewChk = SecureDataHelp.generateChecksum(ticket, nonce, curTime, valueSb.toString());
    checkSum = SmUtil.sm3(strNewChk);

    SymmetricEncryptor symmetricEncryptor = SmUtil.sm4(SecureDataHelp.getSecureKeyByChecksum(checkSum).getBytes());
    // A name repeated in the query appears once in queryParameterNames, and queryParameter returns
    // only its first value. setQueryParameter then replaces all values under that name with the
    // encrypted one.
    for (String sortKey : querieNames) {
      String result = symmetricEncryptor.encryptBase64(url.queryParameter(sortKey));
      builder.setQueryParameter(sortKey, result);
    }

    Request.Builder requestBuilder = request.newBuilder();
    requestBuilder.addHeader("AppCode", SecureDataHelp.getAppCode());
    requestBuilder.addHeader("CurTime", curTime);
    requestBuilder.addHeader("TermType", "1");
    requestBuilder.addHeader("CheckSum", checkSum);
    requestBuilder.addHeader("Nonce", nonce);
    requestBuilder.addHeader("encryptFlag", "1");

    // The request is rebuilt with the encrypted URL and the signing headers before it is sent.
    Request encryptedRequest = requestBuilder.url(builder.build()).build();
    Response response = chain.proceed(encryptedRequest);
    String secureCheckSum = response.header("CheckSum");
    String isEncrypt = response.header("isEncrypt");
    if (secureCheckSum != null && isEncrypt != null && isEncrypt.equals("1")) {
      String encKey = SecureDataHelp.getSecureKeyByChecksum(secureCheckSum);
      SymmetricDecryptor symmetricDecryptor = SmUtil.sm4(encKey.getBytes());
      ResponseBody body = response.body();
      if (body == null) {
        return response;
      }
      String body2 = body.string();
      if (body2.length() == 0) {
        return response;
      }
      byte[] decrypted = symmetricDecryptor.decrypt(body2);

      response = response.newBuilder().body(ResponseBody.create(body.contentType(), decrypted)).build();
    }

    return response;
  }

  @Override
  public final Response intercept(Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    String method = request.method().toUpperCase();
    StringBuilder sb = new StringBuilder();
    sb.append("url:");
    sb.append(request.url().toString());

    // Only paths of the saas service under the base URL are signed
    String requestUrl = request.url().toString();
    boolean isSaas = false;
    if (requestUrl.startsWith(AppConfig2.baseUrl)) {
      String path = requestUrl.substring(AppConfig2.baseUrl.length());
      // Only the path after baseUrl is tested. With baseUrl B, a request to B +
      // "zuul/cmmo-saas/list" is signed, while one to B + "other/cmmo-saas" is not.
      isSaas = path.startsWith("cmmo-saas") || path.startsWith("zuul/cmmo-saas");
    }

    if (isSaas) {
      String url = request.url().toString();
      // True only when the last ".do" sits at the very end, as in "list.do". A URL with a query
      // string after .do does not count as ending in .do.
      boolean endsWithDo = url.lastIndexOf(".do") == url.length() - 3;

      if (!endsWithDo) {
        if (method.equals("GET")) {
          return signAndEncryptQuery(chain, request);
        }
        if (method.equals("POST")) {
          return signAndEncryptPost(chain, request);
        }
      }
    }

    // Requests outside the saas paths, saas .do URLs and methods other than GET and POST go out
    // untouched.
    return chain.proceed(chain.request());
  }
}
