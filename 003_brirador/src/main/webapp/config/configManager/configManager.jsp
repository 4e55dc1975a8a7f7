<%@ page import="com.brirador.web.servlet.config.ConfigManagerBean, java.util.List, org.apache.commons.lang.StringEscapeUtils" %><%!
    static String v(String s) { return s == null ? "" : StringEscapeUtils.escapeHtml(s); }
    static String options(String[] values, String selected) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            sb.append("<OPTION value=\"").append(v(values[i])).append('"').append(values[i].equals(selected) ? " SELECTED" : "")
              .append('>').append(v(values[i])).append("</OPTION>\n");
        }
        return sb.toString();
    }
%><%
    ConfigManagerBean bean = (ConfigManagerBean) session.getAttribute("configManagerBean");
    List configs = bean.getConfigList();
%><HTML><HEAD><TITLE><%= bean.getTitle() %></TITLE></HEAD><BODY>
<H3><%= v(bean.getTitle()) %></H3>
<% if (bean.getStatusString() != null) { %><P><STRONG><%= v(bean.getStatusString()) %></STRONG></P><% } %>
<FORM method="POST" action="<%= bean.getFormAction() %>">
User <SELECT name="configManagerBean.sourceUserID"><%= options(bean.getSourceUserIDs(), bean.getSourceUserID()) %></SELECT>
<INPUT type="SUBMIT" name="configManagerBean.action" value="<%= ConfigManagerBean.ACTION_VIEW %>">
<TABLE border="1">
<% for (int i = 0; i < configs.size(); i++) { String[] row = (String[]) configs.get(i); %>
<TR><TD><% if (i > 0) { %><INPUT type="CHECKBOX" name="configManagerBean.selectedConfigs" value="<%= v(row[0]) %>"><% } %></TD>
<TD><%= v(row[0]) %></TD><TD><%= v(row[1]) %></TD><TD><%= v(row[2]) %></TD></TR>
<% } %>
</TABLE>
<INPUT type="SUBMIT" name="configManagerBean.action" value="<%= ConfigManagerBean.ACTION_REMOVE %>">
<INPUT type="SUBMIT" name="configManagerBean.action" value="<%= ConfigManagerBean.ACTION_ADD %>">
<SELECT name="configManagerBean.destinationUserID"><%= options(bean.getDestinationUserIDs(), bean.getDestinationUserID()) %></SELECT>
</FORM>
<HR>
<FORM method="POST" action="<%= bean.getFormAction() %>">
<INPUT type="SUBMIT" name="configManagerBean.action" value="Menu">
<INPUT type="SUBMIT" name="configManagerBean.action" value="Logout">
</FORM>
</BODY></HTML>
