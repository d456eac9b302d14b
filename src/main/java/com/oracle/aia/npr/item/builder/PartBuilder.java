/*
 * Cover-page builder that reads the title block table like CoverPageBuilder but always reports the
 * parts class as its property prefix.
 */
package com.oracle.aia.npr.item.builder;

import com.agile.api.IAgileSession;
import com.agile.api.ItemConstants;

public class PartBuilder extends CoverPageBuilder
{
    public PartBuilder()
    {

    }

    /**
     * @param session
     */
    public PartBuilder( IAgileSession session )
    {
        // CoverPageBuilder's no-argument constructor leaves the session unset, so it is assigned
        // afterwards.
        super();
        this.session = session;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.oracle.aia.npr.item.builder.ItemBuilder#getPropertyPrefix()
     */
    @Override
    public String getPropertyPrefix()
    {
        // This fixed prefix skips the ServiceLookUp path that CoverPageBuilder uses.
        return ItemConstants.CLASS_PARTS_CLASS.toString();
    }
}
