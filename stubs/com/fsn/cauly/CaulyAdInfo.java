// Stand-in for the Cauly ad SDK: the banner settings.
package com.fsn.cauly;

public class CaulyAdInfo {
}
