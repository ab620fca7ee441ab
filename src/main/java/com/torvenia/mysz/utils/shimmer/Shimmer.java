package com.torvenia.mysz.utils.shimmer;

/**
 * The shimmer animation of the served library com.romainpiel.shimmer, under the app's package.
 */
public class Shimmer extends com.romainpiel.shimmer.Shimmer {
}
