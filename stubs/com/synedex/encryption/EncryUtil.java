// Stand-in for the maker's encryption module (not served by any registry): only named as the return
// type of IEncryptionUtilFactory.creatParkFee(), which nothing implements or calls.
package com.synedex.encryption;

public class EncryUtil {
}
