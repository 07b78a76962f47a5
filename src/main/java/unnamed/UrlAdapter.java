/*
 * A Gson adapter that writes a URL as its string form and reads it back from a JSON string.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URL;

public class UrlAdapter extends TypeAdapter<URL> {

    @Override
    public void write(JsonWriter jsonWriter, URL url) throws IOException {
        jsonWriter.value(url.toString());
    }

    @Override
    public URL read(JsonReader jsonReader) {
        try {
            return new URL(jsonReader.nextString());
        } catch (Exception e) {
            return null;
        }
    }
}
