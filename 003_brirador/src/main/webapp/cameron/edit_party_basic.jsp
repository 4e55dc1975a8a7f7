<%@ include file="model.jspf" %><% WebFormModel m = (WebFormModel) session.getAttribute("destinationFormModel"); %>
<HTML><HEAD><TITLE><%= h(m.getTitle()) %></TITLE></HEAD><BODY>
<FORM method="POST" action="/aldavio/cameron/parties.html" name="<%= h(m.getFormName()) %>">
<INPUT type="HIDDEN" name="source" value="edit_party_basic">
<% fields(m, out); %>
<BUTTON type="SUBMIT" name="action" value="execute"><%= h(m.getExecuteName()) %></BUTTON>
</FORM>
<% if (m.getShowCancel()) { %><A HREF="/aldavio/cameron/parties.html">Cancel</A><% } %>
</BODY></HTML>
