package com.obtebex.piadocas.InterFace;

/**
 * Receives a tapped row from an adapter (through Method.interstitialAdShow): its position, the
 * adapter's type, the item's id, its title and one more value that the adapter chooses.
 */
public interface InterstitialAdView {

    /**
     * CategoryAdapter always passes an empty extra.
     */
    void position(int position, String type, String id, String title, String extra);
}
