/*
 * Encrypts strings to bytes or Base64 text with DES under a string password, and reverses both
 * steps. Each call builds a fresh Cipher through createCipher, which turns the password into a key
 * with toKeyBytes. encrypt and decrypt log and return null on failure, while the Base64 wrappers
 * map empty input to an empty string. decryptFromBase64 reverses encryptToBase64 when it is given
 * the same password.
 */
package com.zalrelor.uac.android.common.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncoder
{
  private static final String TAG = "DESEncoder";
  private static Cipher cipher = null;

  /**
   * Fills the shared cipher field at class load; a failure is only logged and leaves the field
   * null.
   */
  static
  {
    try
    {
      cipher = Cipher.getInstance("DES");
      if (cipher == null)
        LogUtils.error("DESEncoder", "get cipher failed");
    }
    catch (NoSuchPaddingException e)
    {
      LogUtils.error("DESEncoder", "get cipher failed(NoSuchPaddingException)", e);
      cipher = null;
    }
    catch (NoSuchAlgorithmException e)
    {
      LogUtils.error("DESEncoder", "get cipher failed(NoSuchAlgorithmException)", e);
      cipher = null;
    }
  }

  /**
   * Encodes the text as UTF-8 before encryption. Text that StringUtil.isEmpty reports as empty, a
   * cipher that cannot be built, or any doFinal error yields null.
   */
  public static byte[] encrypt(String plain, String key)
  {
    byte[] result = null;
    if (StringUtil.isEmpty(plain))
      LogUtils.warn("DESEncoder", "[plain:" + plain + "] encode failed(illegal parameter)");
    else
    {
      Cipher encryptCipher = createCipher(Cipher.ENCRYPT_MODE, key);
      if (encryptCipher == null)
      {
        LogUtils.error("DESEncoder", "create encrypt cipher failed");
      }
      else
      {
        try
        {
          result = encryptCipher.doFinal(plain.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
          LogUtils.error("DESEncoder", "encode failed(UnsupportedEncodingException)", e);
        }
        catch (IllegalBlockSizeException e)
        {
          LogUtils.error("DESEncoder", "encode failed(IllegalBlockSizeException)", e);
        }
        catch (BadPaddingException e)
        {
          LogUtils.error("DESEncoder", "encode failed(BadPaddingException)", e);
        }
      }
    }
    return result;
  }

  /**
   * Decodes the decrypted bytes as UTF-8. Null or zero-length data, a cipher that cannot be built,
   * or a doFinal error such as BadPaddingException returns null.
   */
  public static String decrypt(byte[] data, String key)
  {
    String result = null;
    if ((data == null) || (data.length <= 0))
      LogUtils.warn("DESEncoder", "decode failed(illegal parameter)");
    else
    {
      Cipher decryptCipher = createCipher(Cipher.DECRYPT_MODE, key);
      if (decryptCipher == null)
      {
        LogUtils.error("DESEncoder", "create decrypt cipher failed while decoding");
      }
      else
        try
        {
          byte[] plainBytes = decryptCipher.doFinal(data);
          result = new String(plainBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          LogUtils.error("DESEncoder", "decode failed(UnsupportedEncodingException)", e);
        }
        catch (IllegalBlockSizeException e)
        {
          LogUtils.error("DESEncoder", "decode failed(IllegalBlockSizeException)", e);
        }
        catch (BadPaddingException e)
        {
          LogUtils.error("DESEncoder", "decode failed(BadPaddingException)", e);
        }
    }
    return result;
  }

  public static String encryptToBase64(String plain, String key)
    throws Exception
  {
    String result;
    // Empty input gives an empty string rather than null, and a null Base64 result also maps to an
    // empty string.
    if (StringUtil.isEmpty(plain))
      result = "";
    else
    {
      byte[] encoded = Base64.encode(encrypt(plain, key));
      result = encoded != null ? new String(encoded, "UTF-8") : "";
    }
    return result;
  }

  public static String decryptFromBase64(String encoded, String key)
    throws Exception
  {
    // Mirrors encryptToBase64: empty input returns an empty string; otherwise the Base64 text is
    // decoded from its UTF-8 bytes and decrypted, returning null if decryption fails.
    return StringUtil.isEmpty(encoded) ? "" : decrypt(Base64.decode(encoded.getBytes("UTF-8")), key);
  }

  private static Cipher createCipher(int mode, String key)
  {
    try
    {
      // A new Cipher is built on every call, so callers never share cipher state; init takes the
      // requested mode and a freshly derived key.
      SecureRandom random = new SecureRandom();
      // DESKeySpec reads only the first 8 bytes of the 32-byte buffer, so only a password's first
      // 8 UTF-8 bytes affect the key; for example, "ab" becomes "ab000000".
      DESKeySpec keySpec = new DESKeySpec(toKeyBytes(key));
      SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
      Cipher newCipher = Cipher.getInstance("DES");
      newCipher.init(mode, secretKey, random);
      return newCipher;
    }
    catch (InvalidKeyException e)
    {
      LogUtils.error("DESEncoder", "create cipher failed(InvalidKeyException)", e);
    }
    catch (NoSuchAlgorithmException e)
    {
      LogUtils.error("DESEncoder", "create cipher failed(NoSuchAlgorithmException)", e);
    }
    catch (InvalidKeySpecException e)
    {
      LogUtils.error("DESEncoder", "create cipher failed(InvalidKeySpecException)", e);
    }
    catch (NoSuchPaddingException e)
    {
      LogUtils.error("DESEncoder", "create cipher failed(NoSuchPaddingException)", e);
    }
    return null;
  }

  // Copies the password's UTF-8 bytes over a 32-byte buffer of '0' characters
  private static byte[] toKeyBytes(String key)
  {
    byte[] keyBytes = { 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48 };
    try
    {
      // A null key throws here, and the error is logged and the buffer returned untouched; for
      // longer passwords the loop drops every byte past index 31.
      byte[] source = key.getBytes("UTF-8");
      for (int i = 0; (i < keyBytes.length) && (i < source.length); i++)
        keyBytes[i] = source[i];
    }
    catch (Exception e)
    {
      LogUtils.error("DESEncoder", "to 32 bytes failed(Exception)", e);
    }
    return keyBytes;
  }
}
