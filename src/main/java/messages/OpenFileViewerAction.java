/*
 * Opens the unified file viewer for a message attachment when invoked, and ignores the incoming
 * value. It builds a remote file source from the captured URL and the attachment's file name,
 * using an empty name when that name is null. It then asks the fragment's navigator to show the
 * viewer with those arguments.
 */
package messages;

import attachments.Attachment;
import functions.Mapper;
import navigation.NavigationRequest;
import screens.FileViewerArguments;
import screens.Screen;
import viewer.FileSource;

public final class OpenFileViewerAction implements Mapper {
    public final String url;
    public final Attachment attachment;
    public final MessageSingleFragment fragment;

    public OpenFileViewerAction(String url, Attachment attachment, MessageSingleFragment messageSingleFragment) {
        this.url = url;
        this.attachment = attachment;
        this.fragment = messageSingleFragment;
    }

    @Override
    public final void accept(Object obj) {
        String url = this.url;
        Attachment attachment = this.attachment;
        MessageSingleFragment fragment = this.fragment;
        String fileName;
        FileSource.Remote source = new FileSource.Remote(url, (fileName = attachment.fileName) == null ? "" : fileName);
        fragment.getNavigator().navigate(new NavigationRequest(Screen.UNIFIED_FILE_VIEWER, new FileViewerArguments(source)));
    }
}
