/*
 * Plain static switches, all false until the enabling methods set them, shared process-wide. No
 * state is saved, so they reset whenever the process restarts.
 */
package com.calmevel.android.swellpro.flags;

/**
 * Feature switches of the app: FlightDisplayUtils.enableBasicFlags / enableAdvancedFlags turn on
 * the basic and the advanced set.
 */
public class FeatureFlags {

    /**
     * 49 basic switches, false by Java's default for static booleans until enableBasicFlags sets
     * them.
     */
    public static boolean
            basicFeature1, basicFeature2, basicFeature3, basicFeature4, basicFeature5,
            basicFeature6, basicFeature7, basicFeature8, basicFeature9, basicFeature10,
            basicFeature11, basicFeature12, basicFeature13, basicFeature14, basicFeature15,
            basicFeature16, basicFeature17, basicFeature18, basicFeature19, basicFeature20,
            basicFeature21, basicFeature22, basicFeature23, basicFeature24, basicFeature25,
            basicFeature26, basicFeature27, basicFeature28, basicFeature29, basicFeature30,
            basicFeature31, basicFeature32, basicFeature33, basicFeature34, basicFeature35,
            basicFeature36, basicFeature37, basicFeature38, basicFeature39, basicFeature40,
            basicFeature41, basicFeature42, basicFeature43, basicFeature44, basicFeature45,
            basicFeature46, basicFeature47, basicFeature48, basicFeature49;

    /**
     * 18 advanced switches, likewise false until enableAdvancedFlags runs.
     */
    public static boolean
            advancedFeature1, advancedFeature2, advancedFeature3, advancedFeature4,
            advancedFeature5, advancedFeature6, advancedFeature7, advancedFeature8,
            advancedFeature9, advancedFeature10, advancedFeature11, advancedFeature12,
            advancedFeature13, advancedFeature14, advancedFeature15, advancedFeature16,
            advancedFeature17, advancedFeature18;
}
