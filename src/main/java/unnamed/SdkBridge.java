/*
 * Holds the whole recognition session in static state shared by the capture thread, the sender
 * thread, the WebSocket callbacks and two Handlers. init stores the listener and requests hot
 * words. startRecognition opens the microphone, starts recordLoop, which fills audioQueue, and
 * connects through connectToAstWebSocket, which fetches config before createWebSocket builds and
 * connects an AstSocket. Once that socket opens, AstSocket starts sendLoop, which drains the queue
 * into audio frames and ends with an end frame. pause() stops capture and lets the queue drain,
 * after which stopRunnable reports onFinished unless an end-flag reply did so first; reset() tears
 * everything down.
 */
package unnamed;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.google.gson.Gson;
import com.evledex.asrsdk.bean.Aiist;
import com.evledex.asrsdk.bean.IstReq;
import com.evledex.asrsdk.bean.ast.HotWordResult;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

public final class SdkBridge {

   /**
    * Time the current socket was created, stamped in the config callback; checkReconnect
    * reconnects only once more than 1000 ms have passed since then.
    */
   public static long lastRecordTime;

   /**
    * Set by enableSending when the socket opens while recording and cleared by pause() and
    * reset(); while true, sendLoop keeps running even with an empty queue.
    */
   public static boolean running;

   public static boolean finishing;

   /**
    * Sender thread running sendLoop; AstSocket.onOpen starts a new one only while this is null,
    * and sendLoop clears it on exit.
    */
   public static Thread astThread ;

   /**
    * Created in startRecognition when absent; recordLoop releases and clears it when capture
    * stops, and reset() does the same.
    */
   public static AudioRecord audioRecord;

   /**
    * Set by HotWordCallback; its words, if present when the socket opens, go into the start frame.
    */
   public static HotWordResult hotWordResult ;

   /**
    * Selects credentials in createWebSocket: only the exact value en picks the English set, any
    * other value the Chinese one.
    */
   public static String language;

   public static final   Gson gson;

   /**
    * True from class load and after each startRecognition; cleared once onFinished is reported, by
    * sendEnd or by an end-flag reply in AstSocket.
    */
   public static boolean active;

   /**
    * Written by pause(), reset() and recordLoop and polled by the capture loop on another thread,
    * hence volatile.
    */
   public static volatile RecordStatus.RecordState recordState;

   public static PresenterContract listener ;

   /**
    * Replies stored while recording, plus the end-flag reply after a pause; appended on the socket
    * thread and emptied only by reset().
    */
   public static final   List<Aiist> results;

   /**
    * Built per socket in createWebSocket from the app id, the padded key and a dashless UUID; sent
    * in the server parameters and in every monitor report.
    */
   public static String sessionId;

   /**
    * Server-assigned id, replaced by each successful reply.
    */
   public static String sid;

   /**
    * Current socket: replaced by each connection and nulled by reset(); AstSocket and both loops
    * read it through this field.
    */
   public static WebSocketClient webSocket ;

   /**
    * Cleared for every new socket and set after its first reply with error code 0, so the success
    * report is sent once per socket.
    */
   public static boolean received;

   /**
    * URL of the current socket, chosen with the credentials and attached to monitor reports.
    */
   public static String wsUrl;

   /**
    * Reset to 0 by startRecognition and reset(); connectToAstWebSocket connects only while it is
    * 0.
    */
   public static int connectAttempts;

   public static final   SdkBridge INSTANCE = new SdkBridge();

   /**
    * Bounded at 524288 boxed bytes; at 32000 bytes per second of capture that is about 16.4
    * seconds of audio before recordLoop starts dropping the oldest bytes.
    */
   public static final   ArrayBlockingQueue<Byte> audioQueue;

   /**
    * The no-argument Handler binds to the Looper of the thread that loads this class, so that
    * thread needs one; it carries the keep-alive chain.
    */
   public static final   Handler mainHandler;

   // Probes the socket state and reschedules itself every second.
   public static final   Runnable keepAliveRunnable = new Runnable() {
      @Override
      public void run() {
         if (SdkBridge.getWebSocket() != null) {
            WebSocketClient socket = SdkBridge.getWebSocket();
            if (!socket.isClosed()) {
               SdkBridge.getWebSocket().isClosing();
            }
         }

         // The chain continues until startRecognition() or reset() removes this callback; startRecognition removes it
         // before posting, so only one chain runs.
         SdkBridge.getMainHandler().postDelayed(this, 1000L);
      }
   };

   public static final   Runnable recordRunnable = new Runnable() {
      @Override
      public void run() {
         SdkBridge.recordLoop();
      }
   };

  public static   Runnable sendRunnable = new Runnable() {
      @Override
      public void run() {
         SdkBridge.sendLoop();
      }
   };

   /**
    * Created the same way as mainHandler; schedules stopRunnable 500 ms after capture stops or
    * after a reply during a pause.
    */
   public static final   Handler delayHandler;

   public static final   Runnable stopRunnable = new Runnable() {
      @Override
      public void run() {
         SdkBridge.sendEnd();
      }
   };

  public static Runnable getSendRunnable(){
      return  sendRunnable;
  }
  public static Handler getDelayHandler(){

      return delayHandler;
  }
  public static Runnable getStopRunnable(){
      return  stopRunnable;
  }
   /**
    * Chooses credentials by language, derives the session id and the signed handshake headers, and
    * stores a new, not yet connected AstSocket as the current socket. Example: an 8-character key
    * gets sixteen zeros appended, while a key longer than 24 characters is kept whole. The UUID
    * loses its four dashes, leaving 32 hex characters, so sessionId is the app id, then at least
    * 24 key characters, then 32 characters.
    */
   public static final WebSocketClient createWebSocket() {
      String appId = AppConfig3.cnAppId;
      String secret = AppConfig3.cnSecret;
      // wsUrl is set as a side effect and later read by every monitor report.
      wsUrl = AppConfig3.cnWsUrl;
      String key = AppConfig3.cnKey;
      if ("en".equals(language)) {
         appId = AppConfig3.enAppId;
         secret = AppConfig3.enSecret;
         wsUrl = AppConfig3.enWsUrl;
         key = AppConfig3.enKey;
      }

      // The key part of the session id is padded to 24 characters.
      while(key.length() < 24) {
         key = key + "0";
      }

      // Seconds since the epoch; the same string is sent as X-CurTime and signed in the checksum,
      // so both use one value.
      String curTime = String.valueOf(new Date().getTime() / 1000L);
      String uuid = UUID.randomUUID().toString();
      uuid = StringsKt.replace(uuid, "-", "", false);
      sessionId = appId + key + uuid;
      String serverParam = AsrUtils.transformText("{\"appid\":\"" + appId + "\",\"csid\":\"" + sessionId + "\"}");
      // The checksum covers the secret, the current time and the encoded server parameters.
      String checkSum = AsrUtils.md5(secret + curTime + serverParam);

      Map headers = MapsKt.mapOf(TuplesKt.to("X-Server-Param", serverParam), TuplesKt.to("X-CheckSum", checkSum), TuplesKt.to("X-CurTime", curTime));
      // Cleared here so the first successful reply on this socket is reported.
      received = false;
      long startTime = System.currentTimeMillis();
      URI serverUri = URI.create(wsUrl);
      Draft_6455 draft = new Draft_6455();
      // The socket is stored before it is returned; connect() is left to the caller.
      webSocket = new AstSocket(startTime, headers, serverUri, draft);
      return webSocket;
   }

   public static final PresenterContract getListener() {
      return listener;
   }

   public static final String getLanguage() {
      return language;
   }

   public static final RecordStatus.RecordState getRecordState() {
      return recordState;
   }

   /**
    * Builds the first frame of a session: endFlag false, no samples and the session parameters.
    * Hot words are trimmed and their commas turned into semicolons, so " a,b " becomes "a;b"; they
    * are added only when a hot-word result with words has arrived.
    */
   public static final String buildStartJson() {
      IstReq istReq = new IstReq();
      istReq.setEndFlag(false);
      istReq.setSamples("");
      Map sessionParam = new HashMap();
      sessionParam.put("aue", "raw");
      sessionParam.put("rst", "json");
      sessionParam.put("bos", "15000");
      sessionParam.put("dwa", "wpgs");
      if (hotWordResult != null) {
         if (hotWordResult.getWords() != null) {
            String words = hotWordResult.getWords();
            sessionParam.put("hotword", StringsKt.replace(StringsKt.trim(words).toString(), ",", ";", false));
         }
      }

      istReq.setSessionParam(sessionParam);
      String json = gson.toJson(istReq);
      return json;
   }

   public static final Gson getGson() {
      return gson;
   }

   public static final boolean isReceived() {
      return received;
   }

   public static final String getWsUrl() {
      return wsUrl;
   }

   public static final String getSessionId() {
      return sessionId;
   }

   public static final String getSid() {
      return sid;
   }

   public static final void markReceived() {
      received = true;
   }

   public static final List getResults() {
      return results;
   }

   // Reconnects while recording when the socket is missing, closed or closing, at most once per second.
   public static final void checkReconnect() {
      new StringBuilder("onMessage:------>mAstServiceListener reconnect<------> mRecordState<------>").append(recordState).append(" <------> connectToAstWebSocket<------> ").append(connectAttempts);
      // Outside RECORDING nothing happens, so a close after pause() or reset() does not reconnect.
      if (recordState == RecordStatus.RecordState.RECORDING) {
         WebSocketClient socket = webSocket;
         // A socket that exists and is neither closed nor closing is still usable, so no new one
         // is made.
         if (socket != null) {
            if (!socket.isClosed()) {
               if (!webSocket.isClosing()) {
                  return;
               }
            }
         }

         // Throttle against the last socket creation: if the socket was created at t and closes at
         // t+800 ms, nothing happens; if it closes at t+1500 ms, connectToAstWebSocket is called.
         if (System.currentTimeMillis() - lastRecordTime > 1000L) {
            connectToAstWebSocket();
         }
      }

   }

   public static final Handler getMainHandler() {
      return mainHandler;
   }

 // Only the first call after startRecognition() connects; later calls report the connection as lost.
 public static void connectToAstWebSocket(){
     new StringBuilder("onMessage:------>mAstServiceListener connectToAstWebSocket<------> ").append(connectAttempts);
     if (connectAttempts > 0) {
         PresenterContract listener = getListener();
         if (listener != null )
             listener.onDisconnected();
         return;
     }

     // Counted before the config request, so any further call, even while that request is pending,
     // reports onDisconnected instead of connecting.
     ++connectAttempts;
     PresenterContract listener = getListener();
     if (listener != null )
         listener.onConnecting();
     // The socket is created only in onComplete; onResult reports onConnectFailed and creates
     // nothing.
     AppConfig3.fetchConfig(
             new ResultCallback2<String>() {
                 @Override
                 public void onResult(String message) {
                     PresenterContract Listener = getListener();
                     if (Listener != null)
                         Listener.onConnectFailed();
                 }
                 @Override
                 public void onComplete(){
                     // Stamps the creation time that the one-second throttle in checkReconnect
                     // compares against.
                     lastRecordTime = System.currentTimeMillis();
                     webSocket = null;
                     webSocket = createWebSocket();
                     PresenterContract listener = getListener();
                     if (listener != null)
                         listener.onSocketCreated();
                     WebSocketClient socket = getWebSocket();
                     if (socket != null)
                         socket.connect();

                 }
             }
     );
 }




   public static int getMinBufferSize() {
        // 16000 Hz, CHANNEL_IN_MONO (16) and ENCODING_PCM_16BIT (2); must match the AudioRecord
        // built in startRecognition(), giving 32000 bytes per second of audio.
        return AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
   }

   // Reads audio while recording and pushes it into the queue, dropping the oldest bytes when full.
   public static final void recordLoop() {
           // Without an AudioRecord the loop returns before touching recordState, so no
           // stopRunnable is posted either.
           if (audioRecord == null) {
               return;
           }
           new StringBuilder("onMessage:------>mRecordRunnable mRecordState<------>").append(recordState).append("<------ 111");
           AudioRecord record = audioRecord;
           record.startRecording();
           int minBufferSize = getMinBufferSize();
           byte[] audioData = new byte[minBufferSize];
           // RECORDING is set only here, once capture has started, so the check in
           // startRecognition blocks a second capture thread only from this point on.
           recordState = RecordStatus.RecordState.RECORDING;

           while(recordState == RecordStatus.RecordState.RECORDING) {
               if (audioRecord != null) {
                   record = audioRecord;
                   // Blocks until data arrives; negative results are error codes and are skipped.
                   int readCount = record.read(audioData, 0, minBufferSize);
                   if (readCount >= 0) {
                       boolean empty = readCount == 0;

                       // Copies the bytes read into an array of exactly readCount bytes.
                       byte[] samples = new byte[readCount];
                       int lastIndex = readCount - 1;
                       if (lastIndex >= 0) {
                           int position = 0;

                           while(true) {
                               int next = position + 1;
                               if (position < minBufferSize) {
                                   samples[position] = audioData[position];
                               }

                               if (next > lastIndex) {
                                   break;
                               }

                               position = next;
                           }
                       }

                       if (!empty && lastIndex >= 0) {
                           int position = 0;

                           while(true) {
                               int next = position + 1;
                               if (!audioQueue.offer(samples[position])) {
                                   audioQueue.poll();
                                   audioQueue.offer(samples[position]);
                               }

                               if (next > lastIndex) {
                                   break;
                               }

                               position = next;
                           }
                       }
                   }
               }
           }

           new StringBuilder("onMessage:------>mRecordRunnable mRecordState<------>").append(recordState).append("<------ 222");
           // Capture has stopped; the recorder is released here, on the capture thread.
           record = audioRecord;
           if (record != null) {
               record.release();
               audioRecord = null;
           }

           // Schedules sendEnd 500 ms later, so onFinished is reported even when no end-flag reply
           // arrives; onMessage cancels it when one does, and startRecognition cancels a pending
           // one.
           delayHandler.postDelayed(stopRunnable, 500L);
           new StringBuilder("onMessage:------>mRecordRunnable mRecordState<------>").append(recordState).append("<------ 333");
   }

 // Sends queued audio in chunks of up to 4096 bytes while the socket is open, then sends the end frame.
 public static final void sendLoop(){
     // && binds tighter than ||: the loop runs while running is true, or while audio is still
     // queued and the socket is open, which lets the queue drain after pause().
     while(running || !audioQueue.isEmpty() && webSocket != null && webSocket.isOpen()) {
         WebSocketClient socket = webSocket;
         if (socket != null && socket.isOpen()) {
             byte[] chunk = new byte[4096];
             int index = 0;
             int count = 0;

             // Polls up to 4096 bytes and stops early when the queue is empty. Example: with 5000
             // bytes queued, the first frame carries 4096 bytes and the next 904.
             while(true) {
                 int next = index + 1;
                 Byte value = audioQueue.poll();
                 if (value == null) {
                     break;
                 }

                 chunk[index] = value;
                 ++count;
                 if (next > 4095) {
                     break;
                 }

                 index = next;
             }

             byte[] buffer = new byte[count];
             int lastIndex = count - 1;
             if (lastIndex >= 0) {
                 int position = 0;

                 while(true) {
                     int following = position + 1;
                     buffer[position] = chunk[position];
                     if (following > lastIndex) {
                         break;
                     }

                     position = following;
                 }
             }

             // An empty poll sends nothing; the socket is checked again because it may have closed
             // since the loop test.
             if (count != 0) {
                 if (webSocket != null && !webSocket.isClosed() && !webSocket.isClosing()) {
                     try {
                         WebSocketClient sender = webSocket;
                         if (sender != null) {
                             IstReq istReq = new IstReq();
                             istReq.setEndFlag(false);
                             String samples = AsrUtils.bytesToString(Arrays.copyOf(buffer, count));
                             istReq.setSamples(samples);
                             // Audio frames carry only aue and rst, not the other parameters of
                             // the start frame.
                             Map sessionParam = new HashMap();
                             sessionParam.put("aue", "raw");
                             sessionParam.put("rst", "json");
                             istReq.setSessionParam(sessionParam);
                             String json = gson.toJson(istReq);
                             sender.send(json);
                         }

                         new StringBuilder("onMessage:------>mAstServiceListener mAstServiceListener fireData --->send buffer2json<------> time<------>").append(System.currentTimeMillis()).append("<------>");
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
             }

             try {
                 // At most 4096 bytes per 40 ms is about 102400 bytes per second, roughly three
                 // times the 32000 bytes per second of capture, so the queue normally drains
                 // faster than it fills.
                 Thread.sleep(40L);
             } catch (InterruptedException e) {
                 e.printStackTrace();
             }

             // Leaves the loop when the socket is gone, closing or closed, or when the queue is
             // empty and running is false.
             if (webSocket != null && !webSocket.isClosing()) {
                 if (webSocket.isClosed() || audioQueue.isEmpty() && !running) {
                     break;
                 }
                 continue;
             }
             break;
         }
     }

     // The end frame, with endFlag true and no samples, is sent only if the socket is still open.
     if (webSocket != null && !webSocket.isClosed() && !webSocket.isClosing()) {
         try {
             WebSocketClient sender = webSocket;
             if (sender != null) {
                 IstReq istReq = new IstReq();
                 istReq.setEndFlag(true);
                 istReq.setSamples("");
                 String json = gson.toJson(istReq);
                 sender.send(json);
             }

             new StringBuilder("onMessage:------>mAstServiceListener mAstServiceListener end<------> send(end2Json()) <------> time<------>").append(System.currentTimeMillis()).append("<------>");
         } catch (Exception e) {
             e.printStackTrace();
         }
     }
     // Cleared so the next AstSocket.onOpen starts a new sender thread.
     astThread = null;


 }
   /**
    * Reports onFinished at most once per startRecognition(), the only place that sets active again.
    */
   public static final void sendEnd() {
      if (active) {
         new StringBuilder("onMessage:------>mAstServiceListener mAstServiceListener onMessage<------> end被动结束 <------> time<------>").append(System.currentTimeMillis()).append("<------>");

         PresenterContract currentListener = listener;
         if (currentListener != null) {

            currentListener.onFinished();

         }

         // Cleared after the listener call; AstSocket checks the same flag before its own
         // onFinished.
         active = false;
      }

   }



   public static void enableSending() {
      running = true;
   }
   public static final void setLastRecordTime(long time) {
       lastRecordTime = time;
   }
   /**
    * Starts the hot-word request and stores the listener; hot words reach the start frame only if
    * the result arrives before the socket opens.
    */
   public static void init(PresenterContract listener){
       ApiClient.fetchDetail("1", new HotWordCallback());
       AppConfig3.refresh();
       SdkBridge.listener = listener; // 将传入的 listener 赋值给类的成员变量 listener


   }

   public static void  setHotWordResult(HotWordResult result){
       hotWordResult = result;
   }
   public static final void setSid(String value){
         sid = value;
   }
public static void setAstThread(Thread thread1){
      astThread = thread1;
}
   public static void setWebSocket(WebSocketClient socket){
      webSocket = socket;
   }
   public static void markFinishing() {
      finishing = true;
   }
   public static void setListener(PresenterContract listener) {
       SdkBridge.listener = listener;
   }
public static final void setLanguage(String value){
      language = value;
}
public static Thread getAstThread(){
      return astThread;
}

 public static WebSocketClient getWebSocket(){
      return webSocket;
  }
public static  boolean isActive(){
      return active;
  }
public static void deactivate(){
      active = false;
  }
/**
 * Takes effect at the next createWebSocket; a reply on an already open socket writes that socket's
 * own language back.
 */
public static void useEnglish() {
      if ("en".equals(language)) {
            return;
      }
      language = "en";
}
public static void useChinese() {
      if ("cn".equals(language)) {
            return;
      }

      language = "cn";
}
/**
 * The recorder is made before the capture thread reads it, and pending keepAliveRunnable and
 * stopRunnable posts are removed before the new session begins.
 */
public static void startRecognition() {
      new StringBuilder("onMessage:------>mAstServiceListener mAstServiceListener start<------> time <------>").append(System.currentTimeMillis()).append("<------>");
      if (audioRecord == null) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, SdkBridge.getMinBufferSize());
      }
     // Allows exactly one connection from connectToAstWebSocket until the next startRecognition().
     connectAttempts = 0;
      active = true;
      mainHandler.removeCallbacks(keepAliveRunnable);
      // Cancels a sendEnd left over from an earlier pause, which would otherwise report onFinished
      // for this new session now that active is true again.
      delayHandler.removeCallbacks(stopRunnable);
      if (recordState != RecordStatus.RecordState.RECORDING) {
            (new Thread(recordRunnable)).start();
      }
      connectToAstWebSocket();

      mainHandler.postDelayed(keepAliveRunnable, 1000L);

}

/**
 * The socket stays open: capture ends, recordLoop posts stopRunnable, and sendLoop drains what is
 * left in the queue before sending the end frame.
 */
public static void pause() {
      running = false;
      recordState = RecordStatus.RecordState.PAUSE;
}

/**
 * Stops the whole session: capture and sending end, the socket is closed with 1008, and all queued
 * audio and stored results are dropped.
 */
public static void reset() {
      running = false;
      finishing = false;
      connectAttempts = 0;
      recordState = RecordStatus.RecordState.FINISH;
      astThread = null;
      AudioRecord record = audioRecord;
      if (record != null) {
            record.release();
      }
      audioRecord = null;
      mainHandler.removeCallbacks(keepAliveRunnable);
      WebSocketClient socket = webSocket;
      if (socket != null) {
         socket.close(1008);
      }

      // The field is cleared right after close(); the close handshake and onClose finish later on
      // the client's thread.
      webSocket = null;
      results.clear();
      audioQueue.clear();
}

static {
      language = "cn";
      gson = new Gson();
      // active starts true, so sendEnd can report onFinished even before the first
      // startRecognition.
      active = true;
      recordState = RecordStatus.RecordState.FINISH;
      results = new ArrayList<>();
      audioQueue = new ArrayBlockingQueue<>(524288);
      mainHandler = new Handler();
      delayHandler = new Handler();
   }
}
