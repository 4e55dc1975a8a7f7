<%@ page import="com.brirador.web.servlet.config.DestinationBean, org.apache.commons.lang.StringEscapeUtils" %><%!
    static String v(String s) { return s == null ? "" : StringEscapeUtils.escapeHtml(s); }
%><%
    DestinationBean bean = (DestinationBean) session.getAttribute("destinationBean");
    String[] names = bean.getNames();
    String[] dirs = bean.getOrderDirections();
%><HTML><HEAD><TITLE><%= v(bean.getTitle()) %></TITLE></HEAD><BODY>
<H3><%= v(bean.getTitle()) %></H3>
<% if (bean.getStatusString() != null) { %><P><STRONG><%= v(bean.getStatusString()) %></STRONG></P><% } %>
<% if (names.length > 0) { %>
<FORM method="POST" action="<%= bean.getFormAction() %>">
<SELECT name="destinationBean.selectedName">
<% for (int i = 0; i < names.length; i++) { %>
<OPTION value="<%= v(names[i]) %>"<%= names[i].equals(bean.getSelectedName()) ? " SELECTED" : "" %>><%= v(names[i]) %></OPTION>
<% } %>
</SELECT>
<INPUT type="SUBMIT" name="destinationBean.action" value="View">
</FORM>
<HR>
<% } %>
<FORM method="POST" action="<%= bean.getFormAction() %>">
<TABLE>
<TR><TD>Name<%= bean.getNameError() ? " *" : "" %></TD><TD><INPUT type="TEXT" name="destinationBean.name" value="<%= v(bean.getName()) %>"></TD></TR>
<TR><TD>CompID<%= bean.getCompIdError() ? " *" : "" %></TD><TD><INPUT type="TEXT" name="destinationBean.compID" value="<%= v(bean.getCompID()) %>"></TD></TR>
<TR><TD>SenderCompID<%= bean.getSenderCompIdError() ? " *" : "" %></TD><TD><INPUT type="TEXT" name="destinationBean.senderCompID" value="<%= v(bean.getSenderCompID()) %>"></TD></TR>
<TR><TD>Order Direction<%= bean.getOrderDirectionError() ? " *" : "" %></TD><TD><SELECT name="destinationBean.orderDirection">
<% for (int i = 0; i < dirs.length; i++) { %>
<OPTION value="<%= dirs[i] %>"<%= dirs[i].equals(bean.getOrderDirection()) ? " SELECTED" : "" %>><%= dirs[i] %></OPTION>
<% } %>
</SELECT></TD></TR>
<TR><TD>SubID</TD><TD><INPUT type="TEXT" name="destinationBean.subID" value="<%= v(bean.getSubID()) %>"></TD></TR>
<TR><TD>ExDestination</TD><TD><INPUT type="TEXT" name="destinationBean.exDestination" value="<%= v(bean.getExDestination()) %>"></TD></TR>
<TR><TD>OnBehalfOfCompID</TD><TD><INPUT type="TEXT" name="destinationBean.onBehalf" value="<%= v(bean.getOnBehalf()) %>"></TD></TR>
<TR><TD>DeliverToCompID</TD><TD><INPUT type="TEXT" name="destinationBean.deliverTo" value="<%= v(bean.getDeliverTo()) %>"></TD></TR>
<TR><TD>Translator Class</TD><TD><INPUT type="TEXT" name="destinationBean.translatorClass" value="<%= v(bean.getTranslatorClass()) %>"></TD></TR>
</TABLE>
<% if (bean.getStatus() == DestinationBean.STATUS_CONFIRMING_REPLACE) { %>
<INPUT type="SUBMIT" name="destinationBean.action" value="<%= DestinationBean.ACTION_CONFIRM_REPLACE %>">
<% } else if (bean.getStatus() == DestinationBean.STATUS_CONFIRMING_DELETE) { %>
<INPUT type="SUBMIT" name="destinationBean.action" value="<%= DestinationBean.ACTION_CONFIRM_DELETE %>">
<% } %>
<INPUT type="SUBMIT" name="destinationBean.action" value="<%= DestinationBean.ACTION_CREATE_REPLACE %>">
<INPUT type="SUBMIT" name="destinationBean.action" value="<%= DestinationBean.ACTION_DELETE %>">
</FORM>
<HR>
<FORM method="POST" action="<%= bean.getFormAction() %>" enctype="multipart/form-data">
<INPUT type="HIDDEN" name="destinationBean.action" value="<%= DestinationBean.ACTION_DEPLOY %>">
Translator Java file <INPUT type="FILE" name="destinationBean.translatorJavaFile">
<INPUT type="SUBMIT" value="<%= DestinationBean.ACTION_DEPLOY %>">
</FORM>
<HR>
<FORM method="POST" action="<%= bean.getFormAction() %>">
<INPUT type="SUBMIT" name="destinationBean.action" value="Menu">
<INPUT type="SUBMIT" name="destinationBean.action" value="Logout">
</FORM>
</BODY></HTML>
