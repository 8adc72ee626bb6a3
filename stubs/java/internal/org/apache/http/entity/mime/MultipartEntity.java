/* Stand-in for the app's repackaged httpmime MultipartEntity (not served by any registry): hands on to httpmime 4.5.14's MultipartEntity. */
package internal.org.apache.http.entity.mime;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity() {
        super();
    }
}
