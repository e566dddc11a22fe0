package com.torbetra.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Class of convenience methods to perform common operations on 
 * arrays and strings, such as reversing a portion of an array.
 */
public class ArrayUtils {

	/**
	 * Returns true if the given character occurs within the array of characters
	 * 
	 * @param chars
	 *            The characters to search
	 * @param c
	 *            The character to look for within chars.
	 * @return True if c is found within chars.
	 */
	private static boolean containsChar(char[] chars, char c) {
		// Each call builds a new String, so this costs O(chars.length) per character being tested.
		return (new String(chars)).contains(c + "");
	}

	/**
	 * XORs all bytes from index 1 up to, but excluding, the last three bytes.
	 */
	public static byte xorChecksum(byte[] onlySentenceBytes)
	{
		 // Index 0 and the last three bytes are left out; arrays of four bytes or fewer give 0.
		 byte checksum = 0;
		 for(int i = 1; i < onlySentenceBytes.length-3; i++)
			 checksum ^= onlySentenceBytes[i];
		 
		 return checksum;
	}
	
	public static double roundToDecimals(int precision, double num) {

		// Set the number of decimal places to print
		String format = "%." + precision + "f";
		// String.format uses the default locale, so a comma decimal separator can reach the
		// parser; parseDoubleSafe is left to handle that case.
		String shortenedNum = String.format(format, num);

		return HiUtils.parseDoubleSafe(shortenedNum);
	}
	
	public static double roundToDecimals(int precision, float num) {

		// Set the number of decimal places to print
		String format = "%." + precision + "f";
		// The float is widened to double before formatting, so the printed digits are those of the
		// float value.
		String shortenedNum = String.format(format, num);

		return HiUtils.parseDoubleSafe(shortenedNum);
	}
	
	/**
	 * Strips leading characters among the array contained in charactersToStrip
	 * 
	 * @param inputString
	 * @param charactersToStrip
	 * @return
	 */
	public static String stripLeading(String inputString, char[] charactersToStrip) {
		if (HiUtils.isEmpty((CharSequence) inputString))
			return inputString;

		char[] toReturn = inputString.toCharArray();
		int i = 0;

		// Advance the pointer while encountering a character specified within
		// charactersToStrip
		while (i <= (toReturn.length - 1)
				&& containsChar(charactersToStrip, toReturn[i]))
			i++;

		// If every character is stripped, i equals the length and an empty string is returned.
		return new String(toReturn, i, (toReturn.length - 1) - i + 1);
	}

	/**
	 * Strips trailing characters among the array contained in charactersToStrip
	 * 
	 * @param inputString
	 * @param charactersToStrip
	 * @return
	 */
	public static String stripTrailing(String inputString, char[] charactersToStrip) {
		if (HiUtils.isEmpty((CharSequence) inputString))
			return inputString;

		char[] toReturn = inputString.toCharArray();
		int i = toReturn.length - 1;

		// Move the pointer back while encountering a character specified within
		// charactersToStrip
		while (i >= 0 && containsChar(charactersToStrip, toReturn[i]))
			i--;

		// Doing i++ to offset the extra i-- done inside the while conditional
		i++;

		// i is now the count of characters kept, so this returns an empty string when all are
		// stripped.
		return new String(toReturn, 0, i);
	}
	
	/**
	 * Removes the specified range of values (8-bit bytes) within an input-list
	 * @param inputBuffer The list from which to remove bytes
	 * @param startIndex The position within the list at which to begin removing bytes
	 * @param numBytesToRemove The number of bytes to remove from the list.
	 */
	public static void removeRange(List<Byte> inputBuffer, int startIndex, int numBytesToRemove)
	{
		// Removing from the end of the range first keeps the indexes that are still to be removed
		// from shifting.
		for(int i=numBytesToRemove-1 ; i >= 0 ; i--)
			inputBuffer.remove(startIndex+i);
	}

	
	public static void copyListToArray(List<Byte> sourceList, int startIndex, byte[] destinationArray, int insertionPoint, int numBytes)
	{
		for(int i=0; i<numBytes;i++)
			destinationArray[insertionPoint+i] = sourceList.get(startIndex+i);
	}


	public static void moveToList(List<Byte> sourceList, List<Byte> destinationArray, int insertionPoint)
	{
		for(int i=sourceList.size()-1; i>=0;i--){
			// Inserting from the last element backwards at the same point keeps the original
			// order, and the source list ends up empty.
			destinationArray.add(insertionPoint, sourceList.get(i));
			sourceList.remove(i);
		}
	}

	public static void appendBytes(List<Byte> destinationList, byte[] sourceBytes){
		for(int i = 0 ; i < sourceBytes.length; i++)
			destinationList.add(sourceBytes[i]);
	}
	public static void appendByteRange(List<Byte> destinationList, byte[] srcBytes, int startIndex, int numBytes){
		// Stops at the end of the array, so a range running past it appends fewer bytes instead of
		// throwing.
		for(int i = startIndex ; i < srcBytes.length && i < startIndex + numBytes; i++)
			destinationList.add(srcBytes[i]);
	}
	
	/**
	 * Reverses a contiguous portion of the provided bytes from startIndex for a length of totalToReverse
	 *
	 * @param dataBuffer Entire data buffer
	 * @param startIndex The starting array-index within dataBuffer at which to perform a reverse of data
	 * @param totalToReverse The number of bytes to reverse beyond startIndex, inclusive of the start-index
	 */
	public static void reverseRange(byte[] dataBuffer, int startIndex, int totalToReverse){
        for (int i = startIndex; i < totalToReverse/2 + startIndex; i++)
        {
            byte temp = dataBuffer[i];
            // The mirror index is 2*start + total - 1 - i; with start = 2 and total = 4, index 2
            // swaps with 5 and index 3 with 4.
            dataBuffer[i] = dataBuffer[(2*startIndex) + totalToReverse - 1 - i];
            dataBuffer[(2*startIndex) + totalToReverse - 1 - i] = temp;
        }
	}
	
	/**
	 * Reverses a contiguous portion of the provided characters from startIndex for a length of totalToReverse.
	 * For example, given a haystack "abc" where startIndex = 0 and totalToReverse = 3:
	 * "abc" -> "cba"
	 *
	 * @param haystack Entire character buffer
	 * @param startIndex The starting array-index within haystack at which to perform a reverse of data
	 * @param totalToReverse The number of characters to reverse beyond startIndex, inclusive of the start-index
	 */
	public static void reverseRange(char[] haystack, int startIndex, int totalToReverse){
        for (int i = startIndex; i < totalToReverse/2 + startIndex; i++)
        {
            char temp = haystack[i];
            haystack[i] = haystack[(2*startIndex) + totalToReverse - 1 - i];
            haystack[(2*startIndex) + totalToReverse - 1 - i] = temp;
        }
	}
	
	/**
	 * Reverses a contiguous portion of the provided values from startIndex for a length of totalToReverse.
	 *
	 * @param dataBuffer Entire data buffer
	 * @param startIndex The starting array-index within dataBuffer at which to perform a reverse of data
	 * @param totalToReverse The number of values to reverse beyond startIndex, inclusive of the start-index
	 */
	public static void reverseRange(double[] dataBuffer, int startIndex, int totalToReverse){
        for (int i = startIndex; i < totalToReverse/2 + startIndex; i++)
        {
            double temp = dataBuffer[i];
            dataBuffer[i] = dataBuffer[(2*startIndex) + totalToReverse - 1 - i];
            dataBuffer[(2*startIndex) + totalToReverse - 1 - i] = temp;
        }
	}

	/**
	 * Reverses a contiguous portion of the provided values from startIndex for a length of totalToReverse.
	 *
	 * @param dataBuffer Entire data buffer
	 * @param startIndex The starting array-index within dataBuffer at which to perform a reverse of data
	 * @param totalToReverse The number of values to reverse beyond startIndex, inclusive of the start-index
	 */
	public static void reverseRange(int[] dataBuffer, int startIndex, int totalToReverse){
        for (int i = startIndex; i < totalToReverse/2 + startIndex; i++)
        {
            int temp = dataBuffer[i];
            dataBuffer[i] = dataBuffer[(2*startIndex) + totalToReverse - 1 - i];
            dataBuffer[(2*startIndex) + totalToReverse - 1 - i] = temp;
        }
	}

	public static byte[] toByteArray(List<Byte> byteList)
	{
		if(byteList == null)
			return null;
		
		byte[] result = new byte[byteList.size()];
		
		for(int i=0; i < result.length; i++)
			result[i] = byteList.get(i);
		
		return result;
	}
	
	public static int[] toIntArray(List<Integer> integerList)
	{
		if(integerList == null)
			return null;
		
		int[] result = new int[integerList.size()];
		
		for(int i=0; i < result.length; i++)
			result[i] = integerList.get(i);
		
		return result;
	}
	
	public static double[] toDoubleArray(List<Double> doubleList)
	{
		if(doubleList == null)
			return null;
		
		double[] result = new double[doubleList.size()];
		
		for(int i=0; i < result.length; i++)
			result[i] = doubleList.get(i);
		
		return result;
		
	}
	
	public static List<Byte> toByteList(byte[] array)
	{
		if(array == null)
			return null;
		
		List<Byte> byteList = new ArrayList<Byte>();
		
		for(int i=0; i != array.length;i++)
			byteList.add(array[i]);
		
		return byteList;
	}
	
	public static List<Short> toShortList(short[] array)
	{
		if(array == null)
			return null;
		
		List<Short> shortList = new ArrayList<Short>();
		
		for(int i=0; i != array.length;i++)
			shortList.add(array[i]);
		
		return shortList;
	}
	
	/**
	 * Moves all elements of the source list from start to start+length into the array 'into',
	 * in the same order starting at startIntoInto, removing them from the source list.
	 * 
	 * @param source
	 * @param start
	 * @param into
	 * @param startIntoInto
	 * @param length
	 */
	public static void moveToArray(final List<Byte> source, int start,
			byte[] into, int startIntoInto, int length) {
		

		// Walking backward means removing each element leaves the lower indexes of the range where
		// they are.
		for (int i = length - 1; i >= 0; i--){
			into[startIntoInto + i] = source.get(start + i);
			source.remove(start + i);
		}
		
	}
	public static byte[] drainToByteArray(List<Byte> list)
	{
		if(list == null)
			return null;
		
		final int size = list.size();
		final byte[] toReturn = new byte[size];
		// Removing from the tail avoids shifting elements, and the list is left empty.
		for(int i=size-1; i>=0;i--){
			toReturn[i] = list.get(i);
			list.remove(i);
		}
		return toReturn;
	}

	public static byte[] excludeRange(byte[] data, int start, int totalToExclude) {
		final ArrayList<Byte> toReturn = new ArrayList<Byte>();
		for(int i =0 ; i < data.length; i++)
			if(i < start || i > start+totalToExclude - 1)
				toReturn.add(data[i]);
		
		return toByteArray(toReturn);
	}

}
