package com.oracle.aia.npr.item.builder.v2;

import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.IItem;
import com.agile.api.INode;
import com.agile.api.IProperty;
import com.agile.api.ItemConstants;
import com.agile.api.NodeConstants;
import com.oracle.aia.npr.helper.ListBuilder;
import com.oracle.aia.npr.item.builder.CoverPageBuilder;
import com.oracle.aia.npr.item.builder.P2Builder;
import com.oracle.aia.npr.item.builder.P3Builder;
import com.oracle.aia.npr.item.builder.SitesBuilder;
import com.oracle.aia.npr.log.WSXLogger;
import com.oracle.aia.npr.util.WSUtil;

import java.util.HashMap;

import javax.xml.soap.SOAPElement;

/**
 * This class builds the item information for the 'SyncItem' request.
 */
public class ItemBuilder extends ListBuilder
{

    static
    {
        // Assigns the inherited log once, at class load, before any instance exists.
        log = WSXLogger.initialize( );
    }

    protected IDataObject item;

    /**
     * No-argument Constructor.
     */
    public ItemBuilder( )
    {

    }

    /**
     * @param session
     */
    public ItemBuilder( IAgileSession session )
    {
        super();
        this.session = session;
    }

    /**
     * This method will generate the cover page details for the specified
     * Title Block in 'SyncItem' request.
     *
     * @param itemName
     * @param item
     * @param session
     * @return SOAPElement
     * @throws Exception
     */
    public SOAPElement getCoverPageDetails( String itemName, IItem item, IAgileSession session )
            throws Exception
    {

        // A new builder is made on each call, so the item recorded by its getTable is not shared
        // between calls.
        CoverPageBuilder cover = new CoverPageBuilder( session );
        return cover.constructPage( itemName, item, session );

    }

    /**
     * This method will generate the page2 details for the specified
     * Title Block in 'SyncItem' request.
     *
     * @param itemName
     * @param item
     * @param session
     * @return SOAPElement
     * @throws Exception
     */
    public SOAPElement getPage2Details( String itemName, IItem item, IAgileSession session )
            throws Exception
    {

        P2Builder pag2 = new P2Builder( session );

        return pag2.constructPage( itemName, item, session );
    }

    /**
     * This method will generate the page3 details for the specified Title Block
     * in 'SyncItem' request.
     *
     * @param itemName
     * @param item
     * @param session
     * @return SOAPElement
     * @throws Exception
     */
    public SOAPElement getPage3Details( String itemName, IItem item, IAgileSession session )
            throws Exception
    {

        P3Builder pag3 = new P3Builder( session );

        return pag3.constructPage( itemName, item, session );

    }

    /**
     * This method will generate the Sites details for the specified Title Block
     * in 'SyncItem' request.
     *
     * @param itemName
     * @param item
     * @param session
     * @return SOAPElement[]
     * @throws Exception
     */
    public SOAPElement[] getSitesDetails( String itemName, IItem item, IAgileSession session )
            throws Exception
    {

        // A new SitesBuilder is made on each call, so its recorded item is not shared between
        // calls.
        SitesBuilder sites = new SitesBuilder( session );

        return sites.constructSites( itemName, item, session );

    }

    /**
     * Builds the SyncItem list ABM. The optional child comes first, then the request with its
     * pages and, when the Sites license is on, one element per site.
     */
    public SOAPElement getObject( IAgileSession session, Object itemIdentifier, SOAPElement child )
            throws Exception
    {
        log.info( "Inside ItemBuilder... Start reading item." );
        HashMap params = new HashMap( );
        // When the identifier is not a String, the map stays empty and the lookup gets no number
        // criterion.
        if ( itemIdentifier instanceof String )
        {
            params.put( ItemConstants.ATT_TITLE_BLOCK_NUMBER , itemIdentifier );
        }

        // A missing item ends the call with null. The child element is then not used.
        IItem item = (IItem) session.getObject( 2 , params );
        if ( item == null )
            return null;

        SOAPElement abm = WSUtil
                .getSoapFactory( )
                .createElement( "AgileSyncItemListABM" , null ,
                                "http://xmlns.oracle.com/Agile/ABM/Item/V1" );

        SOAPElement syncItemRequest = WSUtil
                .getSoapFactory( )
                .createElement( "SyncItemRequest" , null , "http://xmlns.oracle.com/Agile/ABM/Item/V1" );

        // Here the cover page element is named "TitleBlock", not "CoverPage".
        SOAPElement cp = this.getCoverPageDetails( "TitleBlock" , item , session );
        SOAPElement p2 = this.getPage2Details( "PageTwo" , item , session );
        SOAPElement p3 = this.getPage3Details( "PageThree" , item , session );

        syncItemRequest.addChildElement( cp );
        syncItemRequest.addChildElement( p2 );
        syncItemRequest.addChildElement( p3 );

        // The license is read on every call. An exception from isSiteEnabled aborts the whole
        // request.
        if ( isSiteEnabled( ) )
        {
            // Each site becomes a separate sibling after PageThree. Zero rows add nothing.
            SOAPElement[] sites = this.getSitesDetails( "Sites" , item , session );
            for ( int i = 0; i < sites.length; i++ )
            {
                syncItemRequest.addChildElement( sites[i] );
            }
        }

        // When given, child comes before SyncItemRequest inside the ABM.
        if ( child != null )
        {
            abm.addChildElement( child );
        }

        abm.addChildElement( syncItemRequest );

        log.info( "Inside ItemBuilder... End reading item." );

        return abm;
    }

    /**
     * Check if the Sites license is enabled on the server.
     *
     * @return true if the Sites license value is "yes" or "true"
     * @throws Exception
     */
    public boolean isSiteEnabled( ) throws Exception
    {
        // Uses the session field rather than a method parameter, so the session must have been set
        // through the constructor.
        INode license = session.getAdminInstance( ).getNode( NodeConstants.NODE_SERVER_LICENSES );
        IProperty props[] = license.getProperties( );
        String site = "Sites";
        for ( int i = 0; i < props.length; i++ )
        {
            // Only the first property named exactly "Sites" decides; the name match is
            // case-sensitive.
            if ( !props[i].getName( ).equals( site ) )
                continue;
            // The property value must be non-null, because toString is called on it.
            String value = props[i].getValue( ).toString( );
            // The value check ignores case: "YES" or "True" gives true, and "1" gives false.
            if ( value.equalsIgnoreCase( "yes" ) || value.equalsIgnoreCase( "true" ) )
                return true;
            else
                return false;
        }
        // With no "Sites" property, the license counts as not enabled.
        return false;
    }

}
