// Stand-in for TaCZ's CommonAttachmentIndex: a gun pack's entry for one attachment.
package com.tacz.guns.resource.index;

import com.tacz.guns.api.item.attachment.AttachmentType;

public class CommonAttachmentIndex {
    private final AttachmentType type;
    public CommonAttachmentIndex(AttachmentType type) { this.type = type; }
}
