// Stand-in for the Twitter SDK: a signed-in session.
package com.twitter.sdk.android.core;

public class TwitterSession {
}
