// Stand-in for the ad SDK's request, which is not rebuilt here. It carries nothing.
package com.google.ads;

public class AdRequest {
}
