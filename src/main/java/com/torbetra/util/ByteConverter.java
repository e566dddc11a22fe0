package com.torbetra.util;

import java.util.Arrays;

/**
 * Class for converting between two or more equivalent representations of various data types, 
 * such as bytes to a character string, or a number to its bytes and back.
 */
public class ByteConverter {

	/**
	 * Combines two bytes into a short where b1 is the least significant byte
	 * and b2 the most significant byte.
	 * 
	 * @param b1 The least significant byte to combine into the final short value
	 * @param b2 The most significant byte to combine into the final short value
	 * @return A short representing the two provided bytes.
	 */
	public static final short combineShort(byte b1, byte b2) {

		// Masking with 0xFF drops the sign extension of the byte, so 0x80 becomes 128 instead of
		// -128 before the shift.
		final short valueOfByte1 = (short) ((b1) & 0x000000FF);
		final short valueOfByte2 = (short) ((b2) & 0x000000FF);

		// Combine the value of two bytes in into a 16-bit integer
		short integerValue = (short) (valueOfByte1 | (valueOfByte2 << 8));
		// The result is little-endian: b1 = 0x34, b2 = 0x12 gives 0x1234; values of 0x8000 and
		// above come out negative once cast to short.
		return integerValue;
	}
	/**
	 * Combines two bytes into a short where b1 is the least significant byte
	 * and b2 the most significant byte.
	 * 
	 * @param b1 The least significant byte to combine into the final short value
	 * @param b2 The most significant byte to combine into the final short value
	 * @return A short representing the two provided bytes.
	 */
	public static final short combineShort(Byte b1, Byte b2) {

		// Auto-unboxing happens here, so a null Byte throws NullPointerException; otherwise this
		// matches the primitive overload.
		final short valueOfByte1 = (short) ((b1) & 0x000000FF);
		final short valueOfByte2 = (short) ((b2) & 0x000000FF);

		// Combine the value of two bytes in into a 16-bit integer
		short integerValue = (short) (valueOfByte1 | (valueOfByte2 << 8));
		return integerValue;
	}
	
	/**
	 * 
	 * Reads a short from the first 2 bytes stored in the given byte array.
	 * 
	 *  The code is assuming <b>big-endian</b> byte order, i.e. byte at index 0, represents the most significant 8-bit value.
	 *
	 * @param byteArray The array of bytes to read the first 2 bytes from
	 * @return A short integer value read from the given byte-array.
	 */
	public static final short readShort(byte[] byteArray) {
		return readShort(byteArray, 0);
	}

	/**
	 * 
	 * Reads a short from a 2 bytes stored in the given byte array. The bytes are read from the first index specified
	 * by startIndex
	 *  The code is assuming <b>big-endian</b> byte order, i.e. byte at index 0, represents the most significant 8-bit value.
	 * 
	 * @param byteArray The array of bytes to read the first 2 bytes from
	 * @param startIndex The array index from which to start reading bytes
	 * @return A short integer value read from the given byte-array.
	 */
	public static final short readShort(byte[] byteArray, int startIndex) {
		return readShort(byteArray, startIndex, true);
	}
	
	/**
	 * 
	 * Reads a short from a 2 bytes stored in the given byte array. The bytes are read from the first index specified
	 * by startIndex
	 * 
	 * @param byteArray The array of bytes to read the first 2 bytes from
	 * @param startIndex The array index from which to start reading bytes
	 * @param isBigEndian A boolean value specifying whether the bytes in the array are written using bigEndian
	 * @return A short integer value read from the given byte-array.
	 */
	public static final short readShort(byte[] byteArray, int startIndex, boolean isBigEndian) {
		//If the byte array is not big-endian, first reverse the order of bytes
		byte[] copy = Arrays.copyOfRange(byteArray,startIndex, startIndex+2);
		// Only the copy is reversed, so the caller's array is never changed.
		if(!isBigEndian)
			reverseBytes(copy);

		// The high byte is not masked because its sign bit should become the sign of the short;
		// only the low byte needs & 0xFF.
		return (short) ((copy[0] << 8) | ((copy[1]) & 0xFF));
	}
	
	/**
	 * Reads a short from a 2 bytes stored in the given byte array. The bytes are read from the first index specified
	 * by startIndex.
	 * 
	 * The code is assuming <b>big-endian</b> byte order, i.e. byte at index 0, represents the most significant 8-bit value.
	 * 
	 * @param byteArrayObjects The array of bytes to read the 2 bytes from
	 * @param startIndex The array index from which to start reading bytes
	 * @return A short integer value read from the given byte-array.
	 */
	public static final short readShort(Byte[] byteArrayObjects, int startIndex) {

		// Unlike combineShort, the first element here is the most significant byte: {0x12, 0x34}
		// gives 0x1234.
		final short valueOfByte1 = (short) ((byteArrayObjects[startIndex]) & 0x000000FF);
		final short valueOfByte2 = (short) ((byteArrayObjects[startIndex + 1]) & 0x000000FF);

		// Combine the value of two bytes in into a 16-bit integer
		short integerValue = (short) (valueOfByte2 | (valueOfByte1 << 8));
		return integerValue;
	}
	/**
	 * Reads a short from the first 2 bytes stored in the given byte array.
	 * 
	 * The code is assuming <b>big-endian</b> byte order, i.e. byte at index 0, represents the most significant 8-bit value.
	 * 
	 * @param byteArrayObjects The array of bytes to read the first 2 bytes from
	 * @return A short integer value read from the given byte-array.
	 */
	public static final short readShort(Byte[] byteArrayObjects) {

		return readShort(byteArrayObjects, 0);
	}
	
	/**
	 * Converts a range of an array of bytes to a string using the platform's default charset.
	 * @return the string built from the bytes
	 */
	public static String bytesToString(byte[] bytes, int offset, int length)
	{
		// The result depends on the platform default charset, so the same bytes can decode
		// differently on other devices.
		return new String(bytes, offset, length);
	}

	/**
	 * Converts an array of bytes to a string using the platform's default charset.
	 * @return the string built from the bytes
	 */
	public static String bytesToString(byte[] bytes)
	{
		return bytesToString(bytes, 0, bytes.length);
	}

	/**
	 * Converts the first length bytes of an array to a string using the platform's default charset.
	 * @return the string built from the bytes
	 */
	public static String bytesToString(byte[] bytes, int length)
	{
		return bytesToString(bytes, 0, length);
	}
	
	/**
	 * Two null arrays compare unequal here, unlike java.util.Arrays.equals, which treats two nulls
	 * as equal.
	 */
	public static boolean arraysEqual(byte[] bytes, byte[] toCompare){
		
		if(bytes == null || toCompare == null)
			return false;
		if(bytes.length != toCompare.length)
			return false;
		
		for(int i=0;i<bytes.length;i++)
			if(bytes[i] != toCompare[i])
				return false;
		
		return true;
	}
	
	public static byte[] toBytes(int n)
	{
		return toBytes(n, true);
	}
	
	public static Byte[] toByteObjects(int n)
	{
		Byte[] b = new Byte[4];

		for(int i=0; i<b.length;i++)
			b[i] = (byte)(n >>> (b.length-1-i)*8 & 0xFF);
			
		return b;
	}
	
	/**
	 * The bytes are always built big-endian first and then reversed in place when little-endian is
	 * asked for.
	 */
	public static byte[] toBytes(int value, boolean isBigEndian)
	{
		final byte b[] = new byte[4];

		for(int i=0; i<b.length;i++)
			b[i] = (byte)(value >>> (b.length-1-i)*8 & 0xFF);

		if(!isBigEndian)
			reverseBytes(b);
			
		return b;
	}
	
	/**
	 * Reverses the order of bytes.
	 * 
	 */
	public static void reverseBytes(byte[] array) {

		// For an odd length the middle element stays where it is; an empty or one-byte array is
		// left unchanged.
		for (int i = 0; i < array.length / 2; i++)
		{
		    byte temp = array[i];
		    array[i] = array[array.length - i - 1];
		    array[array.length - i - 1] = temp;
		}
	}

	
	public static Byte[] toByteObjects(long n)
	{
		Byte[] b = new Byte[8];

		for(int i=0; i<b.length;i++)
			b[i] = (byte)(n >>> (b.length-1-i)*8 & 0xFF);
		
		return b;
	}
	
	public static byte[] toBytes(long n)
	{
		return toBytes(n, true);
	}
	
	public static byte[] toBytes(long n, boolean isBigEndian)
	{
		final byte b[] = new byte[8];

		for(int i=0; i<b.length;i++)
			b[i] = (byte)(n >>> (b.length-1-i)*8 & 0xFF);
			
		if(!isBigEndian)
			reverseBytes(b);
		
		return b;
	}
	
	public static byte[] toBytes(short n)
	{
		return toBytes(n, true);
	}
	
	public static byte[] toBytes(short n, boolean isBigEndian)
	{

		final byte b[] = new byte[2];

		for(int i=0; i<b.length;i++)
			b[i] = (byte)(n >>> (b.length-1-i)*8 & 0xFF);
			
		if(!isBigEndian)
			reverseBytes(b);
		
		return b;
	}
	
	public static Byte[] toByteObjects(short n)
	{
		Byte[] b = new Byte[2];

		for(int i=0; i<b.length;i++)
			b[i] = (byte)(n >>> (b.length-1-i)*8 & 0xFF);
		
		return b;
	}
	
	public static Byte[] toByteObjects(float n)
	{
		// The raw IEEE 754 bits are stored, so -0.0f and 0.0f give different bytes.
		return toByteObjects(Float.floatToIntBits(n));
	}
	
	public static byte[] toBytes(float value)
	{
		return toBytes(value, true);
	}
	
	public static byte[] toBytes(float value, boolean isBigEndian)
	{
		return toBytes(Float.floatToIntBits(value), isBigEndian);
	}
	
	public static Byte[] toByteObjects(double n)
	{
		return toByteObjects(Double.doubleToLongBits(n));
	}
	
	public static byte[] toBytes(double value)
	{
		return toBytes(value, true);
	}
	
	public static byte[] toBytes(double value, boolean isBigEndian)
	{
		return toBytes(Double.doubleToLongBits(value), isBigEndian);
	}
	
	/**
	 * Reads a little-endian 16-bit signed integer from two bytes starting at the given starting index within the byte array.
	 *
	 * @param byteArray The array of bytes to read from
	 * @param startIndex The first of the two bytes to use when converting to a number
	 * @return The signed 16-bit value widened to an int
	 */
	public static int readShortLittleEndian(byte[] byteArray, int startIndex){
		return readShort(byteArray, startIndex, false);
	}
	
	/**
	 * Reads a little-endian 32-bit signed integer from four bytes starting at the given starting index within the byte array.
	 *
	 * @param byteArray The array of bytes to read from
	 * @param startIndex The first of the four bytes to use when converting to a number
	 * @return The signed 32-bit value widened to a long
	 */
	public static long readLongLittleEndian(byte[] byteArray, int startIndex)
	{
		return readInt(byteArray, startIndex, false);
	}

	/**
	 * 
	 *  Reads an integer (4 bytes) from the given byte array, assuming <b>bigEndian</b> order
	 * 
	 * @param byteArray The array of bytes to read from
	 * @return An integer value read from 4 bytes of the given byte array.
	 */
	public static final int readInt(byte[] byteArray) {
		return readInt(byteArray, 0);
	}
	
	/**
	 * Reads an integer (4 bytes) from the given array of bytes, starting at the specified offset. 
	 * 
	 * @param byteArray The byte array to read from
	 * @param startIndex The index in the byte array from which to start reading bytes.
	 * @return 	An integer value read from 4 bytes of the given byte array.
	 */
	public static int readInt(byte[] byteArray, int startIndex){
		return readInt(byteArray, startIndex, true);
	}
	
	/**
	 * Reads an integer (4 bytes) from the given array of bytes, starting at the specified offset. 
	 * 
	 * @param byteArray The byte array to read from
	 * @param startIndex The index within the byte-array to begin reading
	 * @param bigEndian True if the integer is written to the byte-array in big-endian format
	 * @return An integer value read from 4 bytes of the given byte array.
	 */
	public static int readInt(byte[] byteArray, int startIndex, boolean bigEndian){

		// copyOfRange pads with zeros rather than throwing when fewer than four bytes remain past
		// startIndex; a start beyond the length still throws.
		byte[] copy = Arrays.copyOfRange(byteArray, startIndex, startIndex + 4);

		if(!bigEndian){
			reverseBytes(copy);
		}

		// copy[0] is left unmasked on purpose, because its sign fills the top bits and gives the
		// sign of the int.
		return (int) ((copy[0] << 24) | ((copy[1] & 0xff) << 16)
				| ((copy[2] & 0xff) << 8) | ((copy[3] & 0xff)));
	}
	/**
	 * 
	 *  Reads an integer (4 bytes) from the given byte array, assuming <b>bigEndian</b> order
	 * 
	 * @param byteArrayObjects The array of bytes to read from
	 * @return An integer value read from 4 bytes of the given byte array.
	 */
	public static final int readInt(Byte[] byteArrayObjects) {
		return readInt(byteArrayObjects, 0);
	}
	
	/**
	 * Reads an integer (4 bytes) from the given array of bytes, starting at the specified offset,
	 * assuming <b>bigEndian</b> order.
	 * 
	 * @param byteArrayObjects The byte array to read from
	 * @param startIndex The index in the byte array from which to start reading bytes.
	 * @return 	An integer value read from 4 bytes of the given byte array.
	 */
	public static int readInt(Byte[] byteArrayObjects, int startIndex){
		// Elements are unboxed, so any null entry in the range throws NullPointerException.
		return (int) ((byteArrayObjects[startIndex] << 24) | ((byteArrayObjects[startIndex+1] & 0xff) << 16)
				| ((byteArrayObjects[startIndex+2] & 0xff) << 8) | ((byteArrayObjects[startIndex+3] & 0xff)));
	}
	
	public static int toUnsignedInt(byte b)
	{
		// Maps -1 to 255 and -128 to 128, giving the range 0..255.
		return (int)b & 255;
	}
	
	/**
	 * Combines the first eight bytes of the array into a long integer using big-endian byte ordering,
	 * i.e. byte at index 0 represents the most significant byte.
	 * 
	 * @param byteArray An array of bytes containing a sequence of 8 bytes to 
	 *            combine into a long value.
	 * @return A long representing the eight bytes.
	 */
	public static long readLong(byte[] byteArray) {
		
		return readLong(byteArray, 0);
	}

	/**
	 * Combines eight bytes into a long integer using big-endian byte ordering,
	 * i.e. byte at startIndex represents the most significant byte.
	 * 
	 * @param byteArray An array of bytes containing a sequence of 8 bytes to 
	 *            combine into a long value.
	 * @param startIndex The index within the array of bytes to begin reading a long value.
	 * @return A long representing the eight bytes.
	 */
	public static final long readLong(byte[] byteArray, int startIndex) {
		return readLong(byteArray, startIndex, true);
	}
	/**
	 * Combines eight bytes into a long integer, starting at startIndex.
	 * 
	 * @param byteArray An array of bytes containing a sequence of 8 bytes to 
	 *            combine into a long value.
	 * @param startIndex The index within the array of bytes to begin reading a long value.
	 * @param bigEndian True if the bytes are in big-endian order, false for little-endian
	 * @return A long representing the eight bytes.
	 */
	public static final long readLong(byte[] byteArray, int startIndex, boolean bigEndian) {
		// When fewer than eight bytes remain, the missing trailing bytes read as zero.
		byte[] copy = Arrays.copyOfRange(byteArray, startIndex, startIndex + 8);
		
		if(!bigEndian)
			reverseBytes(copy);
		
		// Each mask removes the sign extension of the byte just ORed in, before the next higher
		// byte is added; copy[0] stays unmasked so it sets the sign.
		return ((((((copy[7] & 0xFFL | (long) copy[6] << 8) & 0xFFFFL
				| (long) copy[5] << 16) & 0xFFFFFFL
				| (long) copy[4] << 24) & 0xFFFFFFFFL
				| (long) copy[3] << 32) & 0xFFFFFFFFFFL
				| (long) copy[2] << 40) & 0xFFFFFFFFFFFFL
				| (long) copy[1] << 48) & 0xFFFFFFFFFFFFFFL
				| (long) copy[0] << 56;
	}
	
	/**
	 * Combines the first eight bytes of the array into a long integer using big-endian byte ordering,
	 * i.e. byte at index 0 represents the most significant byte.
	 * 
	 * @param byteArrayObjects An array of bytes containing a sequence of 8 bytes to 
	 *            combine into a long value.
	 * @return A long representing the eight bytes.
	 */
	public static long readLong(Byte[] byteArrayObjects) {
		
		return readLong(byteArrayObjects, 0);
	}
	
	/**
	 * Combines eight bytes into a long integer using big-endian byte ordering,
	 * i.e. byte at startIndex represents the most significant byte.
	 * 
	 * @param byteArrayObjects An array of bytes containing a sequence of 8 bytes to 
	 *            combine into a long value.
	 * @param startIndex The index within the array of bytes to begin reading a long value.
	 * @return A long representing the eight bytes.
	 */
	public static final long readLong(Byte[] byteArrayObjects, int startIndex) {
		
		return ((((((byteArrayObjects[startIndex+7] & 0xFFL | (long) byteArrayObjects[startIndex+6] << 8) & 0xFFFFL
				| (long) byteArrayObjects[startIndex+5] << 16) & 0xFFFFFFL
				| (long) byteArrayObjects[startIndex+4] << 24) & 0xFFFFFFFFL
				| (long) byteArrayObjects[startIndex+3] << 32) & 0xFFFFFFFFFFL
				| (long) byteArrayObjects[startIndex+2] << 40) & 0xFFFFFFFFFFFFL
				| (long) byteArrayObjects[startIndex+1] << 48) & 0xFFFFFFFFFFFFFFL
				| (long) byteArrayObjects[startIndex] << 56;
	}

	/**
	 * Reads a big-endian floating point number from the first 4 bytes of the given array.
	 * 
	 */
	public static float readFloat(byte[] byteArray)
	{
		return readFloat(byteArray, 0);
	}
	
	/**
	 * 
	 *  Reads a big-endian floating point number from the given array of bytes, starting at the specified index
	 * 
	 * @param byteArray The byte array to pull the number from
	 * @param startIndex The index within the byte-array to begin reading
	 * @return The floating point value
	 */
	public static float readFloat(byte[] byteArray, int startIndex)
	{
		return readFloat(byteArray, startIndex, true);
	}
	public static float readFloat(byte[] byteArray, int startIndex, boolean isBigEndian)
	{
		// Float bits are read through readInt, so the same endianness and zero padding rules
		// apply.
		return Float.intBitsToFloat(readInt(byteArray, startIndex, isBigEndian));
	}
	
	/**
	 * Reads a big-endian floating point number from the first 4 bytes of the given array.
	 * 
	 */
	public static float readFloat(Byte[] byteArrayObjects)
	{
		return readFloat(byteArrayObjects, 0);
	}
	
	/**
	 * 
	 *  Reads a big-endian floating point number from the given array of bytes, starting at the specified index
	 * 
	 * @param byteArrayObjects The byte array to pull the number from
	 * @param startIndex The index within the byte-array to begin reading
	 * @return The floating point value
	 */
	public static float readFloat(Byte[] byteArrayObjects, int startIndex)
	{
		return Float.intBitsToFloat(readInt(byteArrayObjects, startIndex));
	}
	
	/**
	 * Reads a big-endian double from the first 8 bytes of the given array.
	 * 
	 */
	public static double readDouble(byte[] byteArray)
	{
		return readDouble(byteArray, 0);
	}

	/**
	 * 
	 * Reads a big-endian double from the given array of bytes, starting at the specified index.
	 * 
	 * @param byteArray
	 * @param startIndex
	 * @return The double value
	 */
	public static double readDouble(byte[] byteArray, int startIndex)
	{
		return readDouble(byteArray, startIndex, true);
	}
	
	/**
	 * 
	 * Reads a double from the given array of bytes, starting at the specified index.
	 * 
	 * @param byteArray
	 * @param startIndex
	 * @param isBigEndian True if the bytes are in big-endian order, false for little-endian
	 * @return The double value
	 */
	public static double readDouble(byte[] byteArray, int startIndex, boolean isBigEndian)
	{
		// Any long maps to some double, so a malformed input gives NaN or another value rather
		// than an error.
		return Double.longBitsToDouble(readLong(byteArray, startIndex, isBigEndian));
	}

	/**
	 * Reads a big-endian double from the first 8 bytes of the given array.
	 * 
	 */
	public static double readDouble(Byte[] byteArrayObjects)
	{
		return readDouble(byteArrayObjects, 0);
	}

	/**
	 * 
	 * Reads a big-endian double from the given array of bytes, starting at the specified index.
	 * 
	 * @param byteArrayObjects
	 * @param startIndex
	 * @return The double value
	 */
	public static double readDouble(Byte[] byteArrayObjects, int startIndex)
	{
		return Double.longBitsToDouble(readLong(byteArrayObjects, startIndex));
	}
}
