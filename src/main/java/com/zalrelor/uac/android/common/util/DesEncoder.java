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

  static
  {
    try
    {
      cipher = Cipher.getInstance("DES");
      if (cipher == null)
        LogUtils.error("DESEncoder", "get cipher failed");
    }
    catch (NoSuchPaddingException localNoSuchPaddingException)
    {
      LogUtils.error("DESEncoder", "get cipher failed(NoSuchPaddingException)", localNoSuchPaddingException);
      cipher = null;
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      LogUtils.error("DESEncoder", "get cipher failed(NoSuchAlgorithmException)", localNoSuchAlgorithmException);
      cipher = null;
    }
  }

  public static byte[] encrypt(String paramString1, String paramString2)
  {
    byte[] localObject = null;
    if (StringUtil.isEmpty(paramString1))
      LogUtils.warn("DESEncoder", "[plain:" + paramString1 + "] encode failed(illegal parameter)");
    else
    {
      Cipher localCipher = createCipher(1, paramString2);
      if (localCipher == null)
      {
        LogUtils.error("DESEncoder", "create encrypt cipher failed");
      }
      else
      {
        try
        {
          localObject = localCipher.doFinal(paramString1.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
          LogUtils.error("DESEncoder", "encode failed(UnsupportedEncodingException)", localUnsupportedEncodingException);
        }
        catch (IllegalBlockSizeException localIllegalBlockSizeException)
        {
          LogUtils.error("DESEncoder", "encode failed(IllegalBlockSizeException)", localIllegalBlockSizeException);
        }
        catch (BadPaddingException localBadPaddingException)
        {
          LogUtils.error("DESEncoder", "encode failed(BadPaddingException)", localBadPaddingException);
        }
      }
    }
    return localObject;
  }

  public static String decrypt(byte[] paramArrayOfByte, String paramString)
  {
    String localObject = null;
    if ((paramArrayOfByte == null) || (paramArrayOfByte.length <= 0))
      LogUtils.warn("DESEncoder", "decode failed(illegal parameter)");
    else
    {
      Cipher localCipher = createCipher(2, paramString);
      if (localCipher == null)
      {
        LogUtils.error("DESEncoder", "create decrypt cipher failed while decoding");
      }
      else
        try
        {
          byte[] arrayOfByte = localCipher.doFinal(paramArrayOfByte);
          localObject = new String(arrayOfByte, "UTF-8");
        }
        catch (UnsupportedEncodingException localUnsupportedEncodingException)
        {
          LogUtils.error("DESEncoder", "decode failed(UnsupportedEncodingException)", localUnsupportedEncodingException);
        }
        catch (IllegalBlockSizeException localIllegalBlockSizeException)
        {
          LogUtils.error("DESEncoder", "decode failed(IllegalBlockSizeException)", localIllegalBlockSizeException);
        }
        catch (BadPaddingException localBadPaddingException)
        {
          LogUtils.error("DESEncoder", "decode failed(BadPaddingException)", localBadPaddingException);
        }
    }
    return localObject;
  }

  public static String decryptFromBase64(String paramString1, String paramString2)
    throws Exception
  {
    String str;
    if (StringUtil.isEmpty(paramString1))
      str = "";
    else
    {
      byte[] arrayOfByte = Base64.encode(encrypt(paramString1, paramString2));
      str = arrayOfByte != null ? new String(arrayOfByte, "UTF-8") : "";
    }
    return str;
  }

  public static String encryptToBase64(String paramString1, String paramString2)
    throws Exception
  {
    return StringUtil.isEmpty(paramString1) ? "" : decrypt(Base64.decode(paramString1.getBytes("UTF-8")), paramString2);
  }

  private static Cipher createCipher(int paramInt, String paramString)
  {
    try
    {
      SecureRandom localSecureRandom = new SecureRandom();
      DESKeySpec localDESKeySpec = new DESKeySpec(toKeyBytes(paramString));
      SecretKey localSecretKey = SecretKeyFactory.getInstance("DES").generateSecret(localDESKeySpec);
      Cipher localCipher = Cipher.getInstance("DES");
      localCipher.init(paramInt, localSecretKey, localSecureRandom);
      return localCipher;
    }
    catch (InvalidKeyException localInvalidKeyException)
    {
      LogUtils.error("DESEncoder", "create cipher failed(InvalidKeyException)", localInvalidKeyException);
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      LogUtils.error("DESEncoder", "create cipher failed(NoSuchAlgorithmException)", localNoSuchAlgorithmException);
    }
    catch (InvalidKeySpecException localInvalidKeySpecException)
    {
      LogUtils.error("DESEncoder", "create cipher failed(InvalidKeySpecException)", localInvalidKeySpecException);
    }
    catch (NoSuchPaddingException localNoSuchPaddingException)
    {
      LogUtils.error("DESEncoder", "create cipher failed(NoSuchPaddingException)", localNoSuchPaddingException);
    }
    return null;
  }

  // Copies the password's UTF-8 bytes over a 32-byte buffer of '0' characters
  private static byte[] toKeyBytes(String paramString)
  {
    byte[] arrayOfByte1 = { 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48 };
    try
    {
      byte[] arrayOfByte2 = paramString.getBytes("UTF-8");
      for (int i = 0; (i < arrayOfByte1.length) && (i < arrayOfByte2.length); i++)
        arrayOfByte1[i] = arrayOfByte2[i];
    }
    catch (Exception localException)
    {
      LogUtils.error("DESEncoder", "to 32 bytes failed(Exception)", localException);
    }
    return arrayOfByte1;
  }
}
