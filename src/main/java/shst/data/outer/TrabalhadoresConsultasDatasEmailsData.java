/*
 * Displays a TrabalhadoresConsultasDatasEmails record by its subject. getDataString formats the
 * date with DATE_FORMAT and returns an empty string when the date is null.
 */
package shst.data.outer;

import shst.data.inner.TrabalhadoresConsultasDatasEmails;

public final class TrabalhadoresConsultasDatasEmailsData
        extends TrabalhadoresConsultasDatasEmails
{
    public String getDataString() {
        return (getData() == null ? "" : DATE_FORMAT.format(getData()));
    }

    @Override
    public String toString() {
        return (getSubject());
    }
}
