/*
 * Measures how much network traffic the app's process uses between two points by reading the
 * process UID's received and sent byte counters from TrafficStats when startTraffic runs and again
 * in endTraffic. endTraffic logs the differences along with the packet's class name, its opcode
 * and the elapsed time. The IS_TRAFFIC_ON preference must be true for anything to run, and
 * endTraffic and recoredPacketReceive only log while a window opened by startTraffic is still
 * open. endTraffic closes that window, so each startTraffic yields at most one endTraffic log.
 */
package com.galnovex.sns.im.analytics;

import android.net.TrafficStats;
import android.os.Process;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.uap.sns.protocol.OpcodeMapper;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * 流量管理
 **/
public class YYIMTrafficManage {

    private YYIMTrafficManage() {
    };

    /**
     * Built eagerly, so the isTrafficOn preference is read only once, when this instance is
     * created; later changes to the preference are not seen.
     */
    private static YYIMTrafficManage instance = new YYIMTrafficManage();

    /**
     * 唯一实例对象获取句柄
     *
     * @return
     */
    public synchronized static YYIMTrafficManage getInstance() {
        return instance;
    }

    private long reBytes, seBytes;
    private int uid;

    private long baseReByte, resultReByte;
    private long baseSeByte, resultSeByte;

    private long startTrafficTime;
    private long endTrafficTime;
    /**
     * 是否进行流量统计
     */
    volatile boolean isCurTrafficStart = false;

    /**
     * 配置中是否开启了流量统计信息
     */
    private boolean isTrafficOn = YYIMPreferenceConfig.getInstance().getBoolean("IS_TRAFFIC_ON", false);

    /**
     * 重置
     */
    private void reSet() {
        reBytes = 0;
        seBytes = 0;
        baseReByte = 0;
        resultReByte = 0;
        baseSeByte = 0;
        resultSeByte = 0;

        startTrafficTime = 0;
        endTrafficTime = 0;

        // Clearing the flag here means a new start leaves nothing open until its baselines are
        // set.
        isCurTrafficStart = false;
    }

    /**
     * 获取进程的UID
     */
    private void getProcessUid() {
        uid = Process.myUid();
    }

    /**
     * 是否支持流量统计
     */
    private boolean isAllowedTraffic() {
        // Needs both the preference and an open window, so endTraffic before any startTraffic does
        // nothing.
        return isTrafficOn && isCurTrafficStart;
    }

    /**
     * 开始记录流量
     */
    public void startTraffic() {
        if (!isTrafficOn) {
            return;
        }
        // Locks on the singleton so a start and an end cannot interleave and mix baselines from
        // one window with results from another.
        synchronized (instance) {
            reSet();
            getProcessUid();
            startTrafficTime = System.currentTimeMillis();

            // These are the baselines: if received bytes are 1000 here and 1500 in endTraffic,
            // reBytes becomes 500.
            baseReByte = TrafficStats.getUidRxBytes(uid);
            baseSeByte = TrafficStats.getUidTxBytes(uid);

            isCurTrafficStart = true;
        }
    }

    /**
     * 结束流量记录
     *
     * @param packet
     */
    public void endTraffic(JumpPacket packet) {
        if (!isAllowedTraffic()) {
            return;
        }
        synchronized (instance) {
            resultReByte = TrafficStats.getUidRxBytes(uid);
            resultSeByte = TrafficStats.getUidTxBytes(uid);
            endTrafficTime = System.currentTimeMillis();

            // Elapsed milliseconds since startTraffic, reported as the round-trip time.
            long rtt = endTrafficTime - startTrafficTime;
            reBytes = resultReByte - baseReByte;
            seBytes = resultSeByte - baseSeByte;

            YYIMLogger.v(YYIMTrafficManage.class.getName(), //
                    "[" + packet.getClass().getSimpleName() + "]" //
                            + "[" + OpcodeMapper.getOpCodeByPacket(packet) + "]" //
                            + "[" + seBytes + "]" + " bytes send [" + resultSeByte + "];" //
                            + " [" + reBytes + "] bytes received in [" + rtt + "] ms [" + resultReByte + "]");

            // Closing the window makes any later endTraffic return early until startTraffic runs
            // again.
            isCurTrafficStart = false;
        }
    }

    /**
     * 记录接受的包的流量信息
     *
     * @param packet
     * @param length
     */
    public void recoredPacketReceive(JumpPacket packet, int length) {
        if (!isAllowedTraffic()) {
            return;
        }
        // Logs the packet length passed in rather than a counter difference, so the sent count and
        // the time are written as 0, and the totals are read from the counters again.
        YYIMLogger.v(YYIMTrafficManage.class.getName(), //
                "[" + packet.getClass().getSimpleName() + "]" //
                        + "[" + OpcodeMapper.getOpCodeByPacket(packet) + "]" //
                        + "[" + 0 + "]" + " bytes send [" + TrafficStats.getUidTxBytes(Process.myUid()) + "];" //
                        + " [" + length + "] bytes received in [" + 0 + "] ms [" + TrafficStats.getUidRxBytes(Process.myUid()) + "]");
    }
}
