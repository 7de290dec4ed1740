/*
 * Smooths the document outline drawn over the camera preview. matchCorners compares each newly
 * detected quadrilateral with the target corners, replaces only the corners that moved beyond a
 * small threshold, picks how many tween steps the move deserves and grades the detection with a
 * status code. nextFrame then walks from the last drawn position toward that target, one step per
 * call, and schedules redraws of the camera view's render view. animateFrames drives a fixed run
 * of redraws while nextFrame's own scheduling is paused. Corner arrays hold four x,y pairs, laid
 * out like the constructor's full-preview rectangle: top-left, top-right, bottom-right,
 * bottom-left.
 */
package app.scanner;

import android.content.Context;
import android.os.SystemClock;

import cn.evledex.imagescanner.libcamera.LegacyCameraView;

import java.util.Arrays;

/**
 * 在小图绘制框的坐标和大图的坐标保持一致，添加动画，采用分割因子进行分割动画
 */
public class CornerTracker {


    public int height;
    public int width;
    public LegacyCameraView mCameraView;
    /**
     * Set only while animateFrames runs; nextFrame checks it so it does not post its own redraws
     * on top of that loop.
     */
    public boolean isAnimating;

    /**
     * 是否重置帧序列
     */
    public boolean resetFrameSequence = false;
    /**
     * 分割总步数
     */
    public int stepCount = 12;
    /**
     * 当前所在帧数
     */
    public int frameIndex = 0;
    /**
     * 最后一帧渲染的时间
     */
    public long lastFrameTime = 0;
    /**
     * 上一帧文档四角的坐标
     */
    public int[] lastCorners = new int[8];
    /**
     * 当前帧文档四角的坐标
     */
    public int[] currentCorners = new int[8];

    /**
     * 目标坐标，侦测到偏差较大的角点时会更新
     */
    public float[] targetCorners;
    /**
     * 帧序列
     */
    public float[] interpolated;

    /**
     * Full-preview rectangle from (0,0) to (width,height); resetToStart copies it back into
     * targetCorners.
     */
    public float[] frameCorners;

    /**
     * targetCorners starts as the full preview rectangle while interpolated starts as all zeros,
     * so the first tween after construction grows out from the origin toward the target.
     */
    public CornerTracker(int previewWidth, int previewHeight, LegacyCameraView cameraView) {
        this.width = previewWidth;
        this.height = previewHeight;
        mCameraView = cameraView;

        float left = 0;
        float top = 0;
        float right = previewWidth;
        float bottom = previewHeight;

        frameCorners = new float[]{left, top, right, top, right, bottom, left, bottom};

        targetCorners = new float[]{left, top, right, top, right, bottom, left, bottom};

        //帧序列
        interpolated = new float[8];

    }

    /**
     * 框线调整范围阈值，单位：dp,需要将该值转换成px
     */
    private final float RANGE = 7.0f;

    /**
     * 获取当前渲染的帧坐标数组
     */
    public float[] nextFrame() {
        String frameInfo = " getFrame " + frameIndex;
        // Once the last step is reached, the target array itself is returned, not a copy, and no
        // redraw is scheduled.
        if (frameIndex == stepCount) {
            return targetCorners;
        }
        frameIndex++;
        // Step k of n places each coordinate k/n of the way from interpolated to the target; with
        // 4 steps and x going from 0 to 100, successive calls return 25, 50, 75 and 100.
        float[] corners = interpolate(interpolated, targetCorners, frameIndex, stepCount);
        if (!isAnimating) { /*动画执行过程中不用等待处理，请求刷新即可*/
            /*绘制小图*/
            long currentTime = SystemClock.uptimeMillis();
            long timeDiff = currentTime - lastFrameTime;
            int duration = 10;
            // Redraws are spaced at least 10 ms apart. If the last one was 4 ms ago, the next is
            // delayed by 6 ms. uptimeMillis counts elapsed time since boot, not this thread's
            // CPU time.
            if (timeDiff < duration) {
                // 距上次刷新不足10ms时，延迟到满10ms再刷新
                mCameraView.renderView.postInvalidateDelayed(duration - timeDiff);
            } else {
                mCameraView.renderView.postInvalidate();
            }
        }

        // Recorded on every stepped call, including during animateFrames, so the 10 ms spacing
        // counts from the latest frame handed out.
        lastFrameTime = SystemClock.uptimeMillis();
        return corners;

    }

    /**
     * 插入补间帧
     *
     * @param initial   初始帧坐标
     * @param fin       结束帧坐标
     * @param frame     插入第几帧
     * @param lastFrame 总帧数
     * @return 补间帧坐标数组
     */
    public final float[] interpolate(float[] initial, float[] fin, int frame, int lastFrame) {
        // Linear blend per coordinate: initial + (fin - initial) * frame / lastFrame; the
        // arithmetic is float, so a lastFrame of 0 yields infinite or NaN coordinates, while
        // stepCount here is kept at 1 or more.
        float[] ret = new float[8];
        for (int i = 0; i < 4; i++) {
            //x坐标
            ret[i * 2] = initial[i * 2] + ((fin[i * 2] - initial[i * 2]) * frame / lastFrame);
            //y坐标
            ret[i * 2 + 1] = initial[i * 2 + 1] + ((fin[i * 2 + 1] - initial[i * 2 + 1]) * frame / lastFrame);
        }
        return ret;
    }

    /**
     * 重置四个角坐标，从最开始计算
     */
    public void resetToStart() {
        // The flag makes the next matchCorners snap interpolated straight to this rectangle
        // instead of tweening from wherever the outline was drawn.
        System.arraycopy(frameCorners, 0, targetCorners, 0, 8);
        resetFrameSequence = true;
    }

    /**
     * @param newCorners 侦测到的文档四个点坐标
     * @return 四个点间距是否稳定
     */
    public int matchCorners(int[] newCorners, String switchPointCloudA, boolean reset, Context context) {
        // Returns -1 when the outline is too small, -3 when a corner lies outside the preview, -10
        // when fewer than three corners stayed within 20 px of the previous detection, and 1
        // otherwise; every return path first stores the new corners as lastCorners for the next
        // call.
        String detectInfo = "";
        // Before the target changes, interpolated is moved to the position currently on screen,
        // frameIndex/stepCount of the way along the old tween, so the new tween starts where the
        // drawing is instead of jumping back.
        if (resetFrameSequence) {
            //重置了帧序列，使用目标坐标作为当前帧坐标
            resetFrameSequence = false;
            System.arraycopy(targetCorners, 0, interpolated, 0, 8);
        } else {
            //正常流程，插入补间帧
            System.arraycopy(interpolate(interpolated, targetCorners, frameIndex, stepCount), 0, interpolated, 0, 8);
        }
        //保存当前识别到的边界坐标
        currentCorners = newCorners;

        float maxDis = 0;
        int epsilon = DensityUtil.dpToPx(context, RANGE);
        //四组坐标一一匹配，计算误差距离和
        for (int index = 0; index < 4 * 2; index += 2) {
            // Differences are truncated to int before squaring, so 100.7 against 90 counts as 10,
            // squared 100; the squared sum is compared with epsilon squared, which avoids a square
            // root.
            int xDis = (int) Math.pow((int) (targetCorners[index] - newCorners[index]), 2);
            int yDis = (int) Math.pow((int) (targetCorners[index + 1] - newCorners[index + 1]), 2);
            int distance = xDis + yDis;
            if (distance > epsilon * epsilon) {
                //距离大于阈值，认为当前帧坐标没匹配上，直接使用新的坐标代替
                targetCorners[index] = newCorners[index];
                targetCorners[index + 1] = newCorners[index + 1];
                //update max distance
                maxDis = Math.max(maxDis, Math.abs(interpolated[index] - targetCorners[index]));
                maxDis = Math.max(maxDis, Math.abs(interpolated[index + 1] - targetCorners[index + 1]));
            }
        }
        frameIndex = 0;
        // Steps grow with the jump relative to preview height: height 960 and maxDis 120 give
        // 120*48/960 = 6; maxDis 300 gives 15, clamped to 12; maxDis 0 gives 0, raised to 1.
        stepCount = (int) (maxDis * 48.0 / height);
        //步数限制在1到12之间
        if (stepCount > 48 / 4) {
            stepCount = 48 / 4;
        }
        if (stepCount < 1) {
            stepCount = 1;
        }
        /*判断书稿是否全在界内*/
        //计算边长

        double distance_1 = Math.sqrt((Math.abs(targetCorners[0] - targetCorners[2]) * Math.abs(targetCorners[0] - targetCorners[2]))
                + (Math.abs(targetCorners[1] - targetCorners[3]) * Math.abs(targetCorners[1] - targetCorners[3])));
        // 反正切函数
        double jiao_d_1 = 180 * Math.atan(Math.abs(targetCorners[1] - targetCorners[3]) /
                Math.abs(targetCorners[0] - targetCorners[2])) / Math.PI;

        double distance_2 = Math.sqrt((Math.abs(targetCorners[2] - targetCorners[4]) * Math.abs(targetCorners[2] - targetCorners[4]))
                + Math.abs(targetCorners[3] - targetCorners[5]) * Math.abs(targetCorners[3] - targetCorners[5]));
        // 邻边 对边 反正切函数
        double jiao_d_2 = 180 * Math.atan(Math.abs(targetCorners[3] - targetCorners[5]) /
                Math.abs(targetCorners[2] - targetCorners[4])) / Math.PI;
        detectInfo += " area " + distance_1 * distance_2 + " ? "
                + width * height * 0.3 + " angle " + jiao_d_1 + " ," + jiao_d_2;

        // distance_1 is the edge from the first to the second corner and distance_2 the edge from
        // the second to the third; their product estimates the outline's area, and below a fifth
        // of the preview area (138240 for 720x960) the result is -1.
        if (distance_1 * distance_2 < width * height * 0.2) {
            lastCorners = currentCorners;
            return -1;

        }

        /*四角是否在界内*/
        for (int i = 0; i < 4; i++) {
            // Every target corner must lie strictly inside the preview, 0 < x < width-1 and 0 < y
            // < height-1; a corner on the border or outside gives -3.
            if (targetCorners[i * 2] > 0 && targetCorners[i * 2 + 1] > 0 &&
                    targetCorners[i * 2] < (width - 1)
                    && targetCorners[i * 2 + 1] < (height - 1)) {

            } else {
                lastCorners = currentCorners;
                return -3;
            }
        }
        /*判断前后两帧的四角坐标是否一致*/
        if (lastCorners == null || currentCorners == null) {
            lastCorners = currentCorners;
            return -10;
        }

        // Stability compares raw detections, not targets: a corner counts when it moved less than
        // 20 px on both axes since the previous call, and three or four such corners give 1.
        int count = 0;
        // 左下角
        if (Math.abs(lastCorners[6] - currentCorners[6]) < 20
                && Math.abs(lastCorners[7] - currentCorners[7]) < 20) {
            count++;
        }
        // 左上角
        if (Math.abs(lastCorners[0] - currentCorners[0]) < 20
                && Math.abs(lastCorners[1] - currentCorners[1]) < 20) {
            count++;
        }
        // 右上角
        if (Math.abs(lastCorners[2] - currentCorners[2]) < 20
                && Math.abs(lastCorners[3] - currentCorners[3]) < 20) {
            count++;
        }
        // 右下角
        if (Math.abs(lastCorners[4] - currentCorners[4]) < 20
                && Math.abs(lastCorners[5] - currentCorners[5]) < 20) {
            count++;
        }
        detectInfo = Arrays.toString(lastCorners) + ",num:" + count;
        Arrays.toString(currentCorners);
        if (count < 3) {
            lastCorners = currentCorners;
            return -10;
        }
        lastCorners = currentCorners;
        return 1;
    }

    /**
     * 重绘小图
     *
     */
    public void animateFrames() {
        // Posts stepCount redraws 20 ms apart and sleeps the calling thread in between, so the
        // call blocks for about stepCount × 20 ms, which is 240 ms at the maximum of 12 steps.
        isAnimating = true;
        for (int i = 0; i < stepCount; i++) {
            mCameraView.renderView.postInvalidate();
            SystemClock.sleep(1000 / 50L);
        }
        isAnimating = false;
    }

}
