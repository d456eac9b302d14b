/*
 * Cover-page builder that reads the same title block table as CoverPageBuilder but always reports
 * the documents class as its property prefix.
 */
package com.oracle.aia.npr.item.builder;

import com.agile.api.IAgileSession;
import com.agile.api.ItemConstants;

public class DocumentBuilder extends CoverPageBuilder
{
    public DocumentBuilder()
    {

    }

    /**
     * @param session
     */
    public DocumentBuilder( IAgileSession session )
    {
        // This runs CoverPageBuilder's no-argument constructor, so the session has to be assigned
        // here.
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
        // This needs neither the session nor a stored item, so getTable does not have to run
        // first.
        return ItemConstants.CLASS_DOCUMENTS_CLASS.toString();
    }

}
