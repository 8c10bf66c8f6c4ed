/*
 * Builds the exchange request as XML and reads the server's reply back into fields. createXML
 * writes a Request element with Code, IMEI, IMSI, Version and DynCode children taken from the
 * constructor values. getEncryptionXML puts the check code in front of the encrypted form. After
 * VelsalorHttpTools calls getResponse, getStatus, getValue and getErrorMsg return the parsed text,
 * or empty strings if those tags were missing.
 */
package com.melvinor.exchange;

import android.annotation.SuppressLint;
import android.util.Xml;

import java.io.Reader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class VelsalorXmlParse {

	private static final String TAG_START = "Request";
	private static final String TAG_CODE = "Code";
	private static final String TAG_IMEI = "IMEI";
	private static final String TAG_IMSI = "IMSI";
	private static final String TAG_VERSION = "Version";
	private static final String TAG_STATUS = "Status";
	private static final String TAG_ERRORMSG = "ErrorMsg";
	private static final String TAG_VALUE = "Value";
	private static final String TAG_DYNCODE = "DynCode";

	/** POST IMEI */
	private String mIMEI = "";

	/** POST IMSI */
	private String mIMSI = "";

	/** POST Version */
	private String mVersion = "";

	/** Response Status */
	private String mStatus = "";

	/** Response ErrorMsg */
	private String mErrorMsg = "";

	/** Response CheckCode */
	private String mCheckCode = "";

	/** Value */
	private String mValue = "";

	/** 兑换码 */
	private String mCode = "";

	/** DYNCODE */
	private String mDynCode = "";

	public VelsalorXmlParse(String code, String imei, String imsi, String version,
			String dyncode) {
		super();
		this.mCode = code;
		this.mIMEI = imei;
		this.mIMSI = imsi;
		this.mVersion = version;
		this.mDynCode = dyncode;
	}

	public String getStatus() {
		return mStatus;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public String getValue() {
		return mValue;
	}

	public String getDynCode() {
		return mDynCode;
	}

	/**
	 * 获取服务器返回信息
	 * */
	public void getResponse(Reader reader) {

		// The pull parser walks events until END_DOCUMENT and reads only start tags named Status,
		// Value or ErrorMsg; a repeated tag overwrites the earlier value.
		XmlPullParser pullParser = Xml.newPullParser();
		try {

			pullParser.setInput(reader);

			int event = pullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {

				case XmlPullParser.START_TAG:

					if (pullParser.getName().equals(TAG_STATUS)) {

						// nextText requires the element to hold only text; otherwise it throws,
						// the loop stops, and fields read so far are kept.
						mStatus = pullParser.nextText();

					} else if (pullParser.getName().equals(TAG_VALUE)) {
						mValue = pullParser.nextText();
					}
					else if (pullParser.getName().equals(TAG_ERRORMSG)) {

						mErrorMsg = pullParser.nextText();
					}

					break;

				case XmlPullParser.CDSECT:
					break;

				default:
					break;

				}
				event = pullParser.next();

			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			try {
				// The reader is closed here whether or not parsing succeeded, so callers cannot
				// reuse it.
				reader.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}

	/**
	 * 创建XML文件
	 * 
	 * @return
	 */
	public String createXML() {
		// If serialization throws, whatever was written so far is returned, which can be an
		// incomplete document or an empty string.
		StringWriter stringWriter = new StringWriter();

		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();

			XmlSerializer serializer = parserFactory.newSerializer();
			serializer.setOutput(stringWriter);

			// Writes an XML declaration with UTF-8 encoding and standalone set to yes before the
			// root element.
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, TAG_START);

			// ***************************************************
			serializer.startTag(null, TAG_CODE);
			serializer.text(mCode);
			serializer.endTag(null, TAG_CODE);
			// ***************************************************

			// ***************************************************
			serializer.startTag(null, TAG_IMEI);
			serializer.text(mIMEI);
			serializer.endTag(null, TAG_IMEI);
			// ***************************************************

			// ***************************************************
			serializer.startTag(null, TAG_IMSI);
			serializer.text(mIMSI);
			serializer.endTag(null, TAG_IMSI);
			// ***************************************************

			// ***************************************************
			serializer.startTag(null, TAG_VERSION);
			serializer.text(mVersion);
			serializer.endTag(null, TAG_VERSION);
			// ***************************************************

			// ***************************************************
			serializer.startTag(null, TAG_DYNCODE);
			serializer.text(mDynCode);
			serializer.endTag(null, TAG_DYNCODE);
			// ***************************************************

			serializer.endTag(null, TAG_START);
			serializer.endDocument();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringWriter.toString();
	}

	@SuppressLint("NewApi") 
	public byte[] getEncryptionXML() {
		
		// The XML is rebuilt on each call from the same constructor values, so repeated calls
		// produce identical content.
		String xml = createXML();
		byte[] xmlData = VelsalorEncryption.velsalorEncryption(xml.getBytes()).getBytes();
		StringBuffer sb = new StringBuffer();
		// The check code is empty unless setCheckCode was called first; when set, it comes
		// directly before the Base64 text with no separator.
		sb.append(getCheckCode());
		
		try {
			sb.append(new String(xmlData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		sb.trimToSize();
		// Trimming removes the line break that Base64 encoding without NO_WRAP leaves at the end
		// of its output.
		return sb.toString().trim().getBytes();
	}

	public String getCheckCode() {
		return mCheckCode;
	}

	public void setCheckCode(String checkCode) {
		mCheckCode = checkCode;
	}

}
