<%@ page import="com.brirador.web.servlet.config.ReplicationBean, org.apache.commons.lang.StringEscapeUtils" %><%
    ReplicationBean bean = (ReplicationBean) session.getAttribute("replicationBean");
%><HTML><HEAD><TITLE><%= bean.getTitle() %></TITLE></HEAD><BODY>
<H3><%= bean.getTitle() %></H3>
<% if (bean.getStatusString() != null) { %><P><STRONG><%= StringEscapeUtils.escapeHtml(bean.getStatusString()) %></STRONG></P><% } %>
<FORM method="POST" action="<%= bean.getFormAction() %>">
<TABLE>
<TR><TD>Old IP</TD><TD><INPUT type="TEXT" name="replicationBean.oldIP" value="<%= bean.getOldIP() == null ? "" : StringEscapeUtils.escapeHtml(bean.getOldIP()) %>"></TD></TR>
<TR><TD>New IP</TD><TD><INPUT type="TEXT" name="replicationBean.newIP" value="<%= bean.getNewIP() == null ? "" : StringEscapeUtils.escapeHtml(bean.getNewIP()) %>"></TD></TR>
</TABLE>
<INPUT type="SUBMIT" name="replicationBean.action" value="Update IPs">
<HR>
<INPUT type="SUBMIT" name="replicationBean.action" value="Menu">
<INPUT type="SUBMIT" name="replicationBean.action" value="Logout">
</FORM>
</BODY></HTML>
