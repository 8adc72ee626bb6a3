/* Stand-in for the app's repackaged httpmime FileBody (not served by any registry): hands on to httpmime 4.5.14's FileBody. */
package internal.org.apache.http.entity.mime.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {

    public FileBody(File file) {
        super(file);
    }
}
