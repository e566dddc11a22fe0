/*
 * Immutable: every field is final and set once in the constructor, and only getters follow.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * The NTRIP account the server hands to a device: caster user and password, when it expires
 * (toExpire: soon), and the key pair (dsk, dss) the NTRIP request is signed with.
 */
public class NtripAccount {
    private final long id;
    private final String name;
    private final String password;
    private final long expireTime;
    /**
     * The server's flag, stored as given; it is not worked out from expireTime here.
     */
    private final boolean toExpire;
    /**
     * dsk and dss are stored as received; nothing here signs with them or checks them.
     */
    private final String dsk;
    private final String dss;

    public NtripAccount(long id, String name, String password, long expireTime, boolean toExpire, String dsk,
                        String dss) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.expireTime = expireTime;
        this.toExpire = toExpire;
        this.dsk = dsk;
        this.dss = dss;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isToExpire() {
        return toExpire;
    }

    public String getDsk() {
        return dsk;
    }

    public String getDss() {
        return dss;
    }
}
