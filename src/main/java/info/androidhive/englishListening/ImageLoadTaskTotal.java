/*
 * Downloads an XML feed in the background and takes the first item's Image, Title and Page values.
 * It then fetches that image and stores the bitmap, title and page link in the Global application
 * object. Any exception along the way replaces all three with a bundled icon, a fixed title and a
 * fixed store link. onPostExecute does nothing, so callers read the results from Global after the
 * task ends.
 */
package info.androidhive.englishListening;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ImageLoadTaskTotal extends AsyncTask<Void, Void, Void> {
	private Bitmap bit;
	private String url;
	private String title_app;
	private ImageView imageView;
	private TextView title;
	private Context context;
	private Global global;
	NodeList nodelist;

	public ImageLoadTaskTotal(String url, Context context) {
		this.url = url;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The context must belong to an app whose application object is a Global, or this cast
		// throws outside the try block.
		global = (Global) context.getApplicationContext();
		try {
			// ----------Parser XML---------
			URL urlConnection = new URL(url);
			URL urlImage = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations and entity expansion where the parser supports it
			try {
				// Some parsers do not support this feature; the exception is ignored and entity
				// expansion is still turned off below.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc;
			// The feed stream is closed once it is parsed, or when parsing fails.
			try (InputStream feed = urlConnection.openStream()) {
				doc = db.parse(new InputSource(feed));
			}
			doc.getDocumentElement().normalize();
			nodelist = doc.getElementsByTagName("item");
			// lays ra Item dau tien tren do^`
			Node nNode = nodelist.item(0);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) nNode;
				// getNode throws if a tag is missing or empty, which also leads to the fallback;
				// Page is stored first, so a later failure overwrites it.
				urlImage = new URL(getNode("Image", eElement));
				title_app = getNode("Title", eElement);
                global.set_link(getNode("Page", eElement));
			}
			// ----------Parser XML---------

			// ----------Parser Image and Text---------
			HttpURLConnection connection = (HttpURLConnection) urlImage.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// decodeStream returns null when the data is not a decodable image, and that null is
			// stored as it is.
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			connection.disconnect();
			bit = myBitmap;
			global.set_bitmapimage(bit);
			global.set_text_image(title_app);
			// ----------Parser Image and Text---------
			
		} catch (Exception e) {
			e.printStackTrace();
			global.set_bitmapimage(BitmapFactory.decodeResource( context.getResources(), R.drawable.icon_home));
			global.set_text_image("English Listening");
			global.set_link("https://play.google.com/store/apps/details?id=com.example.englishlistening");
			
		}
		return null;
	}


	@Override
	protected void onPostExecute(Void args) {
		
	}
	//---------------------------------
	private static String getNode(String sTag, Element eElement) {
		// Returns the value of the first child of the first descendant named sTag, so
		// <Title>Daily</Title> gives "Daily"; with nested markup only that first node's value is
		// returned.
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		Node nValue = nlList.item(0);
		return nValue.getNodeValue();
	}
}
