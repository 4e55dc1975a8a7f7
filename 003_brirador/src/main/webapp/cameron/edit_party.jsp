<%@ include file="model.jspf" %><% WebFormModel m = (WebFormModel) session.getAttribute("partyFormModel"); %>
<HTML><HEAD><TITLE><%= h(m.getTitle()) %></TITLE></HEAD><BODY>
<FORM method="POST" action="/aldavio/cameron/parties.html" name="<%= h(m.getFormName()) %>">
<INPUT type="HIDDEN" name="source" value="edit_party">
<% fields(m, out);
   fields((WebFormModel) session.getAttribute("sessionFormModel"), out);
   fields((WebFormModel) session.getAttribute("connectionFormModel"), out);
   fields((WebFormModel) session.getAttribute("socketAdapterFormModel"), out); %>
<BUTTON type="SUBMIT" name="action" value="execute"><%= h(m.getExecuteName()) %></BUTTON>
</FORM>
<% if (m.getShowCancel()) { %><A HREF="/aldavio/cameron/parties.html">Cancel</A><% } %>
</BODY></HTML>
