/*
 * Holds one outgoing byte command together with its expected acknowledgement bytes and the resend
 * and timing limits used when sending it. It also keeps counters for how many times and when it
 * was last sent. Subclasses decide in findResponse whether received bytes contain the reply, and
 * only they set hasResponse, since it has no setter.
 */
package com.torbetra.bluetooth;

import java.util.List;

public abstract class Command {

    protected byte[] ack;

    protected byte[] command;
    private int sendTimes;
    private long lastTimeSendMillisecond;
    private int resendTimes;
    private int ackMillisecond;
    private int cmdMaxMillisecond;
    protected boolean hasResponse;

    /**
     * The byte arrays are stored as given, not copied, so later changes made by the caller show
     * through getCommand and getAck. The send count and last send time start at zero.
     */
    public Command(byte[] command, byte[] ack, int resendTimes, int ackMillisecond, int cmdMaxMillisecond) {
        this.command = command;
        this.ack = ack;
        this.resendTimes = resendTimes;
        this.ackMillisecond = ackMillisecond;
        this.cmdMaxMillisecond = cmdMaxMillisecond;
    }

    public byte[] getAck() {
        return ack;
    }

    public int getAckMillisecond() {
        return ackMillisecond;
    }

    public int getCmdMaxMillisecond() {
        return cmdMaxMillisecond;
    }

    public byte[] getCommand() {
        return command;
    }

    public long getLastTimeSendMillisecond() {
        return lastTimeSendMillisecond;
    }

    public int getResendTimes() {
        return resendTimes;
    }

    public int getSendTimes() {
        return sendTimes;
    }

    public boolean hasResponse() {
        return hasResponse;
    }

    /**
     * Each command type implements this to examine the received bytes for its own reply.
     */
    public abstract boolean findResponse(List<Byte> list);

    public void setAckMillisecond(int timeout) {
        this.ackMillisecond = timeout;
    }

    public void setCommand(byte[] command) {
        this.command = command;
    }

    public void setCmdMaxMillisecond(int cmdMaxMillisecond) {
        this.cmdMaxMillisecond = cmdMaxMillisecond;
    }

    public void setLastTimeSendMillisecond(long lastTimeSendMillisecond) {
        this.lastTimeSendMillisecond = lastTimeSendMillisecond;
    }

    public void setResendTimes(int resendTimes) {
        this.resendTimes = resendTimes;
    }

    public void setSendTimes(int sendTimes) {
        this.sendTimes = sendTimes;
    }

}
