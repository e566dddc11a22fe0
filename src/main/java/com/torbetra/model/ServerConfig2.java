package com.torbetra.model;

import android.util.Base64;

import com.torbetra.util.HiUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * Zawiera wszystkie potrzebne informacje poczatkowe na temat serwera
 */
public class ServerConfig2 implements Serializable, Cloneable {
    /**
     * Fixed-size char arrays below hold NUL-padded text; each getter cuts at the first NUL, so a
     * stored value can never be longer than its array.
     */
    public boolean ipIsHostName = false;
    public char[] hostName = new char[40];
    public CorrectionType serviceType = CorrectionType.ZHD;
    public int channel = 1;
    public int protocol = 0;
    public NetworkType networkType = NetworkType.GPRS;

    public char[] userName = new char[30];

    public byte[] ipBytes = new byte[4];
    public int port = 9000;
    public int[] idParts = new int[2];
    public int sourceIndex = 0;
    public char[] deviceId = new char[16];
    public boolean enabled = true;

    public char[] mountPoint = new char[50];

    public char[] serverPath = new char[50];

    public EncryptionType encryptionType = EncryptionType.NONE;

    public char[] apnName = new char[30];

    public char[] apnUser = new char[30];

    public char[] deviceType = new char[8];

    /**
     * Buffer for credentials (user + pass), base-64 encoded
     */
    public static char[] credentialBuffer = new char[29];

    /**
     * Buffer for the source node name
     */
    public static char[] sourceBuffer = new char[30];

    /**
     * Odczytaj dane uwierzytelniajace - login i haslo
     *
     * @return Login:Haslo
     */
    public static final String decodeCredentials() {
        // Text ends at the first NUL; a buffer that is all NULs gives an empty string and skips
        // decoding.
        String result = new String(credentialBuffer);
        int firstNull = result.indexOf(0);
        if (firstNull != -1)
            result = (firstNull == 0) ? "" : result.substring(0, firstNull);
        if (result.equals(""))
            return "";

        try {
            // Any decoding or charset failure yields an empty string rather than an exception.
            byte[] array = Base64.decode(result, Base64.NO_WRAP);
            result = new String(array, 0, array.length, "US-ASCII");
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Encode user/password into buffer
     *
     * @param credentials Login:Haslo
     */
    public static final void encodeCredentials(String credentials) {
        try {
            // Encoded length decides the buffer size: 29 chars when the Base64 form is under 30,
            // otherwise 58; anything longer than 58 is cut off, and the truncated value will no
            // longer decode to the original.
            char encodedCreds[] = Base64.encodeToString(
                    credentials.getBytes("US-ASCII"), Base64.NO_WRAP).toCharArray();
            // Clears the old buffer before it is replaced, so the previous encoded value is not
            // left in that array.
            Arrays.fill(credentialBuffer, 0, credentialBuffer.length, (char) 0);
            if (encodedCreds.length >= 30)
                credentialBuffer = new char[58];
            else
                credentialBuffer = new char[29];
            System.arraycopy(encodedCreds, 0, credentialBuffer, 0, Math.min(credentialBuffer.length, encodedCreds.length));
        } catch (Exception e) {
            // On failure, for example a null argument, the buffer is left all NULs and reads back
            // as empty.
            Arrays.fill(credentialBuffer, 0, credentialBuffer.length, (char) 0);
        }
    }

    /**
     * Gets the source node name
     *
     * @return The source node name
     */
    public static final String getSourceName() {
        String result = new String(sourceBuffer);
        int firstNull = result.indexOf(0);
        if (firstNull != -1)
            result = (firstNull == 0) ? "" : result.substring(0, firstNull);
        return result;
    }

    /**
     * Sets the source node name
     *
     * @param sourceName Nazwa zrodla
     */
    public static final void setSourceName(String sourceName) {
        // A null name throws NullPointerException before the buffer is touched; longer names are
        // cut to 30 chars.
        char newSource[] = sourceName.toCharArray();
        Arrays.fill(sourceBuffer, 0, sourceBuffer.length, (char) 0);
        System.arraycopy(
                newSource, 0, sourceBuffer, 0,
                Math.min(sourceBuffer.length, newSource.length)
        );
    }

    /**
     * Returns 0.0 for null, empty or unparsable text instead of throwing.
     */
    private double parseDouble(final String val) {
        double ret = 0.0;
        if (val == null || val.equals(""))
            return ret;
        try {
            ret = HiUtils.parseDoubleSafe(val);
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * Pobiera nazwe uzytkownika
     *
     * @return Nazwa uzytkownika
     */
    public final String getUserName() {
        String result = new String(userName);
        int firstNull = result.indexOf(0);
        if (firstNull != -1)
            result = (firstNull == 0) ? "" : result.substring(0, firstNull);
        return result;
    }

    /**
     * Set username
     *
     * @param name The username
     */
    public final void setUserName(String name) {
        // Clears the whole array first so a shorter name leaves no tail of the old one; names over
        // 30 chars are cut off.
        char newUserName[] = name.toCharArray();
        Arrays.fill(this.userName, 0, this.userName.length, (char) 0);
        System.arraycopy(
                newUserName, 0, this.userName, 0,
                Math.min(this.userName.length, newUserName.length)
        );
    }

    /**
     * Pobiera nazwe hosta
     *
     * @return Nazwa hosta
     */
    public final String getHostName() {
        String result = new String(hostName);
        int firstNull = result.indexOf(0);
        if (firstNull != -1)
            result = (firstNull == 0) ? "" : result.substring(0, firstNull);
        return result;
    }

    /**
     * Ustal nazwe hosta
     *
     * @param _hostName Nazwa hosta
     */
    public final void setHostName(String _hostName) {
        char newHostName[] = _hostName.toCharArray();
        Arrays.fill(this.hostName, 0, this.hostName.length, (char) 0);
        System.arraycopy(
                newHostName, 0, this.hostName, 0,
                Math.min(this.hostName.length, newHostName.length)
        );
    }

    /**
     * Pobiera mount point
     *
     * @return Mount point
     */
    public final String getMountPoint() {
        String result = new String(mountPoint);
        int firstNull = result.indexOf(0);
        if (firstNull != -1)
            result = (firstNull == 0) ? "" : result.substring(0, firstNull);
        return result;
    }

    /**
     * Ustal mount point (maks. <b>49 znakow</b>)
     *
     * @param _mountPoint Mount point
     */
    public final void setMountPoint(String _mountPoint) {
        // Copies at most length minus 1 chars, so the final slot stays NUL: 49 chars at most; a
        // null argument only clears the field.
        try {
            Arrays.fill(this.mountPoint, 0, this.mountPoint.length, (char) 0);
            System.arraycopy(
                    _mountPoint.toCharArray(), 0, this.mountPoint, 0,
                    Math.min(this.mountPoint.length - 1, _mountPoint.length())
            );
        } catch (Exception ex) {
            Arrays.fill(this.mountPoint, 0, this.mountPoint.length, (char) 0);
        }
    }

    /**
     * Pobiera sciezke serwera
     *
     * @return Sciezka serwera
     */
    public final String getServerPath() {
        String result = new String(serverPath);
        int firstNull = result.indexOf(0);
        if (firstNull != -1)
            result = (firstNull == 0) ? "" : result.substring(0, firstNull);
        return result;
    }

    /**
     * Ustal sciezke serwera (maks. <b>49 znakow</b>)
     *
     * @param _serverPath Sciezka serwera
     */
    public final void setServerPath(String _serverPath) {
        // Same rule as the mount point: at most 49 chars, and null clears the field.
        try {
            Arrays.fill(this.serverPath, 0, this.serverPath.length, (char) 0);
            System.arraycopy(
                    _serverPath.toCharArray(), 0, this.serverPath, 0,
                    Math.min(this.serverPath.length - 1, _serverPath.length())
            );
        } catch (Exception ex) {
            Arrays.fill(this.serverPath, 0, this.serverPath.length, (char) 0);
        }
    }

    @Override
    public boolean equals(Object obj) {
        ServerConfig2 cmp = ((obj instanceof ServerConfig2) ? (ServerConfig2) obj : null);
        if (cmp == null)
            return false;
        // Device id is compared with its NUL padding; hashCode stays the identity hash, so equal
        // configurations can still land in different hash buckets.
        return cmp.getDeviceId().equals(this.getDeviceId())
                && cmp.getIdString().equals(this.getIdString())
                && this.getSourceName().equals(this.getSourceName())
                && cmp.getIpAddress().equals(this.getIpAddress())
                && cmp.getUserName().equals(this.getUserName())
                && cmp.port == this.port
                && cmp.serviceType == this.serviceType
                && cmp.enabled == this.enabled
                && decodeCredentials().equals(this.decodeCredentials())
                && cmp.networkType == this.networkType
                && cmp.sourceIndex == this.sourceIndex
                && cmp.channel == this.channel
                && cmp.protocol == this.protocol;
    }

    /**
     * Sets the IP address bytes, or the host name if the address cannot be resolved.
     *
     * @param host Server address or domain name
     */
    public void setHost(String host) {
        // A literal address or a resolvable name stores the four bytes; a failed lookup keeps the
        // text instead. Resolving a name may block on the network. An address longer than four
        // bytes, such as IPv6, keeps only its first four.
        try {
            InetAddress inetAddrId = InetAddress.getByName(host);
            byte[] bs = inetAddrId.getAddress();
            this.ipBytes[0] = bs[0];
            this.ipBytes[1] = bs[1];
            this.ipBytes[2] = bs[2];
            this.ipBytes[3] = bs[3];
            this.ipIsHostName = false;
        } catch (Exception ex) {
            this.ipIsHostName = true;
            setHostName(host);
        }
    }

    /**
     * Returns the internet protocol address field
     *
     * @return IP address as a dotted string, or the host name
     */
    public final String getIpAddress() {
        if (this.ipIsHostName)
            return getHostName();
        // Masks each byte with 0xFF so values above 127 print as 128 to 255 instead of negatives,
        // for example (byte)-64 becomes 192.
        return String.format("%1$s.%2$s.%3$s.%4$s",
                this.ipBytes[0] & 0xFF,
                this.ipBytes[1] & 0xFF,
                this.ipBytes[2] & 0xFF,
                this.ipBytes[3] & 0xFF
        );
    }

    /**
     * Returns username part of credentials
     *
     * @return Decoded username part of credentials string
     */
    public final String getLoginName() {
        String result = new String(credentialBuffer);
        int firstNull = result.indexOf(0);
        if (firstNull != -1)
            result = (firstNull == 0) ? "" : result.substring(0, firstNull);
        if (result.equals("")) // If we have no user info at all - return an
            // empty string
            return "";
        else {
            // Starts empty so a decoding failure leads to no colon being found and an empty name.
            byte[] array = new byte[0];
            try {
                array = Base64.decode(result, Base64.NO_WRAP);
            } catch (Exception ex) {
            }

            try {
                result = new String(array, 0, array.length, "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Credentials are stored as name:password; without a colon both name and password read
            // as empty.
            int index = result.indexOf(':');
            if (index == -1)
                return "";
            return result.substring(0, index); // Username
        }
    }

    public final String getLoginPassword() {
        String result = new String(credentialBuffer);
        int firstNull = result.indexOf(0);
        if (firstNull != -1)
            result = (firstNull == 0) ? "" : result.substring(0, firstNull);
        if (result.equals("")) // If we have no user info at all - return an
            // empty string
            return "";
        else {
            byte[] array = new byte[0];
            try {
                array = Base64.decode(result, Base64.NO_WRAP);
            } catch (Exception ex) {
            }

            try {
                result = new String(array, 0, array.length, "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int index = result.indexOf(':');
            // A trailing colon with nothing after it gives an empty password.
            if (index == -1 || index + 1 >= result.length())
                return "";
            return result.substring(index + 1); // Password
        }
    }

    /**
     * Sets the device identifier (max <b>16 characters </b> ). Longer values will be truncated.
     *
     * @param newDeviceId Device identifier
     */
    public final void setDeviceId(String newDeviceId) {
        // Longer ids are cut to 16 chars; shorter ones leave NUL padding that getDeviceId keeps.
        char newId[] = newDeviceId.toCharArray();
        Arrays.fill(this.deviceId, 0, this.deviceId.length, (char) 0);
        System.arraycopy(
                newId, 0, this.deviceId, 0,
                Math.min(this.deviceId.length, newId.length)
        );
    }

    /**
     * Gets the device identifier, including any trailing NUL characters.
     *
     * @return Device identifier
     */
    public final String getDeviceId() {
        // Returns all 16 chars, NULs included, so the result's length is always 16.
        String id = "";
        for (int i = 0; i < this.deviceId.length; i++)
            id += new Character(this.deviceId[i]).toString();
        return id;
    }

    /**
     * Returns the identifier built from the two id parts
     *
     * @return Identifier as a string
     */
    public final String getIdString() {
        // Gives 7 digits, 4 then 3 zero-padded, for example parts 12 and 5 become 0012005, which
        // setIdParts accepts back.
        return HiUtils.padIntWithZeros(4, this.idParts[0]) + HiUtils.padIntWithZeros(3, this.idParts[1]);
    }

    /**
     * Sets the identifier parts. The identifier must consist of numbers and be
     * exactly 7 characters long
     *
     * @param value Identifier
     */
    public final void setIdParts(String value) {
        double parsedValue;
        // Any length other than 7 leaves both parts unchanged; a non-numeric half becomes 0
        // through parseDouble.
        if (value.length() != 7)
            return;
        String val1 = value.substring(0, 4);
        String val2 = value.substring(4, 7);
        try {
            parsedValue = parseDouble(val1);
            this.idParts[0] = (int) parsedValue;
        } catch (Exception ex) {
            this.idParts[0] = 0;
        }
        try {
            parsedValue = parseDouble(val2);
            this.idParts[1] = (int) parsedValue;
        } catch (Exception ex) {
            this.idParts[1] = 0;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns the source-node index as a 3-digit, zero-padded string
     *
     * @return 3-digit, zero-padded string
     */
    public String getSourceIndexText() {
        return HiUtils.padIntWithZeros(3, this.sourceIndex);
    }

    /**
     * Ustala typ urzadzenia (maks. <b>8 znakow</b>). Dlugie wartosci zostana obciete.
     *
     * @param newIdentifier Typ urzadzenia
     */
    public final void setDeviceType(String newIdentifier) {
        char newId[] = newIdentifier.toCharArray();
        Arrays.fill(this.deviceType, 0, this.deviceType.length, (char) 0);
        System.arraycopy(
                newId, 0, this.deviceType, 0,
                Math.min(this.deviceType.length, newId.length)
        );
    }

    /**
     * Pobiera typ urzadzenia.
     *
     * @return Typ urzadzenia
     */
    public final String getDeviceType() {
        String result = new String(deviceType);
        int firstNull = result.indexOf(0);
        if (firstNull != -1)
            result = (firstNull == 0) ? "" : result.substring(0, firstNull);
        return result;
    }

    @Override
    public final Object clone() {
        // Copies hostName, mountPoint and serverPath into new arrays, so each object keeps its
        // own; credentials are static and stay shared.
        ServerConfig2 clone = new ServerConfig2();
        clone.setDeviceId(this.getDeviceId());
        clone.setIdParts(this.getIdString());
        clone.setSourceName(this.getSourceName());
        // This may resolve the host again over the network, and ipIsHostName is then overwritten
        // by the next line.
        clone.setHost(this.getIpAddress());
        clone.setUserName(this.getUserName());
        clone.ipIsHostName = this.ipIsHostName;
        clone.hostName = this.hostName.clone();
        clone.port = this.port;
        clone.serviceType = this.serviceType;
        clone.enabled = this.enabled;
        clone.encodeCredentials(this.decodeCredentials());
        clone.mountPoint = this.mountPoint.clone();
        clone.serverPath = this.serverPath.clone();
        clone.networkType = this.networkType;
        clone.sourceIndex = this.sourceIndex;
        clone.encryptionType = this.encryptionType;
        clone.channel = this.channel;
        clone.protocol = this.protocol;
        clone.setApnName(this.getApnName());
        clone.setApnUser(this.getApnUser());
        clone.setDeviceType(this.getDeviceType());
        return clone;
    }

    public void setEncryptionType(EncryptionType encryptionType) {
        this.encryptionType = encryptionType;
    }

    public EncryptionType getEncryptionType() {
        return encryptionType;
    }

    /**
     * Ustala apn name (maks. <b>30 znakow</b>). Dlugie wartosci zostana obciete.
     *
     * @param newIdentifier Nazwa apn
     */
    public void setApnName(String newIdentifier) {
        Arrays.fill(this.apnName, (char) 0);
        char chars[] = newIdentifier.toCharArray();
        // The apn array is 30 long, so all 30 chars fit and no NUL terminator is guaranteed; the
        // getter then returns the full array.
        int copyLen = chars.length <= 30 ? chars.length : 30;
        System.arraycopy(chars, 0, this.apnName, 0, copyLen);
    }

    /**
     * Pobiera apn name.
     *
     * @return Nazwa apn
     */
    public String getApnName() {
        String result = new String(apnName);
        int firstNull = result.indexOf(0);
        if (firstNull != -1)
            result = (firstNull == 0) ? "" : result.substring(0, firstNull);
        return result;
    }

    /**
     * Ustala apn user (maks. <b>30 znakow</b>). Dlugie wartosci zostana obciete.
     *
     * @param newIdentifier Nazwa uzytkownika
     */
    public void setApnUser(String newIdentifier) {
        Arrays.fill(this.apnUser, (char) 0);
        char chars[] = newIdentifier.toCharArray();
        int copyLen = chars.length <= 30 ? chars.length : 30;
        System.arraycopy(chars, 0, this.apnUser, 0, copyLen);
    }

    /**
     * Pobiera apn user.
     *
     * @return apn user
     */
    public String getApnUser() {
        String result = new String(apnUser);
        int firstNull = result.indexOf(0);
        if (firstNull != -1)
            result = (firstNull == 0) ? "" : result.substring(0, firstNull);
        return result;
    }

}
